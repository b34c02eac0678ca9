/*
 * Adds no members, so implementing it means implementing PublicationDateResolver and its parents.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels;

public interface EPaperViewModelFactory extends PublicationDateResolver {

}
