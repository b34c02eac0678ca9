/*
 * Binds each downloaded PDF entry to a list row that shows its formatted date, its size and a
 * delete button. Pressing delete opens a Yes/No confirmation titled with the entry's raw date. Yes
 * passes that date, run through PaperDateUtility.formatPaperDate, and the row position to
 * PdfUtil.deletePdfDate, together with the DeletePdfByDate callback given at construction. The
 * adapter holds the same list instance as its caller, so a caller that removes an entry and
 * notifies the adapter sees the row vanish.
 */
package com.selsadex.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selsadex.custom.DeletePdfByDate;
import com.selsadex.pdf.PdfDateAndSize;
import com.selsadex.pdf.R;
import com.selsadex.util.PaperDateUtility;
import com.selsadex.util.PdfUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ComponentAdapter extends ArrayAdapter<PdfDateAndSize> {
	DeletePdfByDate dlt;
	ArrayList<PdfDateAndSize> pdfSizes;
	Button deleteButton;
	Activity act;

	PaperDateUtility paper = new PaperDateUtility();

	public ComponentAdapter(Context context, int textViewResourceId,
			ArrayList<PdfDateAndSize> pdfSizes, DeletePdfByDate dlt,
			Activity act) {
		super(context, textViewResourceId, pdfSizes);
		this.dlt = dlt;
		this.pdfSizes = pdfSizes;
		this.act = act;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View curView = convertView;

		// Rows are recycled, so a new item view is inflated only when the list has none to reuse.
		// Every field below is rebound either way, so a reused row never keeps another entry's
		// data.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			curView = vi.inflate(R.layout.pdfmodule_delete_dialog_list_item,
					null);
		}

		final PdfDateAndSize cp = getItem(position);

		TextView date = (TextView) curView.findViewById(R.id.date);
		TextView size = (TextView) curView.findViewById(R.id.size);
		deleteButton = (Button) curView.findViewById(R.id.btnDelete);

		// The listener is replaced on each bind, so its captured position always matches the row
		// now shown.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Cover", "Delete Button CLickeddddddd");
				final int index = position;
				String x = pdfSizes.get(index).getDate();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						act);
				alertDialogBuilder.setTitle(x);
				alertDialogBuilder
						.setMessage(
								act.getString(R.string.Alert_Dialog))
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										String x = pdfSizes.get(
												position).getDate();

										deletePdfByDate(
												paper.formatPaperDate(x),
												position);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				// The window size is set after create() and before show(); 400 by 400 is in
				// pixels.
				alertDialog.getWindow()
						.setLayout(400, 400);
				alertDialog.show();
			}
		});
		date.setText(getFormattedDate(cp.getDate()));
		size.setText(cp.getSize());

		return curView;
	}

	public void deletePdfByDate(String date, int position) {
		PdfUtil.deletePdfDate(date, dlt, position);
	}

	/**
	 * Turns a yyyy-MM-dd date into a short US label, e.g. "2015-03-07" becomes "MAR 7, 2015". The
	 * month's short name is upper-cased, and the day and year are appended without padding. Text
	 * that fails to parse yields an empty string.
	 */
	public String getFormattedDate(String date) {

		DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = "";
		Date temp;
		try {
			temp = dateParser.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(temp);
			formattedDate = c.getDisplayName(Calendar.MONTH, Calendar.SHORT,
					Locale.US).toUpperCase();
			formattedDate += " " + c.get(Calendar.DATE);
			formattedDate += ", " + c.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
}
