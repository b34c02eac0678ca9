/*
 * Joins archive fetching and error listening with mapping a date and publication to an issue
 * number.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels;

import java.util.Date;

import sg.com.selsadex.platform.android.epaper.data.Publication;

public interface PublicationDateResolver extends ArchivesFetcher, ArchiveErrorListener {

    Integer resolveIssueNumber(Date date, Publication publication);
}
