package sg.com.selsadex.platform.android.epaper.viewmodels;

import java.util.Date;

import sg.com.selsadex.platform.android.epaper.data.Publication;

public interface PublicationDateResolver extends kq.a_2, kq.b_2 {

    /**
     * Returns a boxed Integer; unboxing a null result would throw.
     */
    Integer resolveIssueNumber(Date date, Publication publication);
}
