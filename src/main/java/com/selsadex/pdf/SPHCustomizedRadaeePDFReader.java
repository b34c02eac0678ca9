/*
 * Radaee PDFReader subclass that catches and discards exceptions from resizing and scroll
 * computation. On every computeScroll it writes to a static flag whether the page is at minimum
 * zoom, and Swipeable reads that flag. Single taps are also reported to the hosting PDFActivity,
 * and double tap switches between minimum zoom and a capped zoom-in.
 */
package com.selsadex.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.radaee.reader.PDFReader;

public class SPHCustomizedRadaeePDFReader extends PDFReader {
    private Context context;
    /**
     * Static, so all instances share it; the last view to run computeScroll sets it.
     */
    public static boolean status = false;
    
    public SPHCustomizedRadaeePDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Exceptions are swallowed without logging.
    	try{
	        super.onSizeChanged(w, h, oldw, oldh);
	        Log.d("DEVTAG"," SPHCustomizedonSizeChanged onSizeChanged "+context);
    	}catch(Exception e){
    	}
    }

    @Override
    public void computeScroll() {
    	try{
    		isPdfSwipeable();
	        if (m_view != null) {
	            m_view.vComputeScroll();
	        }
    	}catch(Exception e){
    	}
    }

   @Override
    public boolean OnPDFSingleTapped(float x, float y) {
       Log.d("ASL"," SPHCustomizedRadaeePDFReader OnPDFSingleTapped "+context);
       // The context must be a PDFActivity; any other context throws ClassCastException.
       PDFActivity act = (PDFActivity) context;
       act.tapDetected();
       return (super.OnPDFSingleTapped(x, y));
    }
    public static boolean Swipeable(){
    	return status;
    }
    public void isPdfSwipeable(){
    	if(m_view != null){
	    	// Exact float comparison, so a scale that differs by rounding counts as zoomed.
	    	if(m_view.vGetScale() == m_view.vGetMinScale()){
	    		status = true;
	    	}else{
	    		status = false;
	    	}
    	 }
    }
    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
    	// Toggle between minimum scale and a capped zoom-in scale
    	if(m_view.vGetScale() == m_view.vGetMinScale()){
			// Zoom-in target is the smaller of the max scale and 9.598424: a max of 12 gives
			// 9.598424, and a max of 5 gives 5.
			if (m_view.vGetMaxScale() < 9.598424F) {
				m_view.vSetScale(m_view.vGetMaxScale(), x, y);
			} else {
				m_view.vSetScale(9.598424F, x, y);
			}

		} else {
			m_view.vSetScale(m_view.vGetMinScale(), x, y);
		}
    	
    	return true;
    }

}
