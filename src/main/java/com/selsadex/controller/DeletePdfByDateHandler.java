/*
 * Lists downloaded PDFs in a dialog so the user can delete them one date at a time.
 * deletePdfByDate() first points SPHApplication at the main folder. It then loads the sorted
 * entries from PdfUtil and shows them through a ComponentAdapter if any exist, or shows a toast if
 * none do. The handler is also the DeletePdfByDate callback: deleteSuccessPdfByDate drops the
 * deleted row from the list it shares with the adapter and closes the dialog once the list is
 * empty.
 */
package com.selsadex.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selsadex.custom.DeletePdfByDate;
import com.selsadex.pdf.PdfDateAndSize;
import com.selsadex.pdf.R;
import com.selsadex.util.PaperDateUtility;
import com.selsadex.util.PdfUtil;

import java.util.ArrayList;
import java.util.Collections;

public class DeletePdfByDateHandler implements DeletePdfByDate {

	private String mainFolder;

	Activity act;

	private Context context;
	ComponentAdapter array_adapter;

	ArrayList<PdfDateAndSize> pdfSizes;

	private Dialog list_dialog = null;

	DeletePdfByDateHandler(Activity act, Context context, String mainFolder) {
		super();
		this.act = act;
		this.context = context;
		this.mainFolder = mainFolder;
	}

	public ArrayList<PdfDateAndSize> getPdfByDate() {
		ArrayList<PdfDateAndSize> pdfSizes = PdfUtil.getPdfDateAndSizes();
		// Sorted by PdfDateAndSize's natural ordering, so the rows appear in that order.
		Collections.sort(pdfSizes);
		return pdfSizes;
	}

	public void deletePdfByDate(String path, int position) {
		PdfUtil.deletePdfDate(path, this, position);
	}

	public void deletePdfByDate() {

		final PaperDateUtility date = new PaperDateUtility();

		try {

			// A null folder falls back to "BH".
			if (mainFolder != null) {
				SPHApplication.setMainFolder(mainFolder);
			} else {
				SPHApplication.setMainFolder("BH");
			}
			pdfSizes = getPdfByDate();
			if (pdfSizes.size() > 0) {

				// The adapter receives this same pdfSizes list, which is what lets
				// deleteSuccessPdfByDate update the rows by removing from it.
				array_adapter = new ComponentAdapter(context,
						R.layout.pdfmodule_delete_dialog_list_item, pdfSizes,
						this, act);

				list_dialog = new Dialog(act);
				list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove
																			// title
																			// bar

				list_dialog.setContentView(R.layout.pdfmodule_delete_dialog);

				ListView list = (ListView) list_dialog
						.findViewById(R.id.component_list);

				list.setAdapter(array_adapter);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

				Button positiveButton = (Button) list_dialog
						.findViewById(R.id.positive_button);

				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						list_dialog.dismiss();
					}
				});

				list_dialog.show();

			} else {
				Toast.makeText(act, "No Downloaded PDF Files",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getPdfSizes() {

	}

	/**
	 * Needs deletePdfByDate() to have run first, since that call builds pdfSizes, array_adapter
	 * and list_dialog; position indexes pdfSizes as displayed.
	 */
	@Override
	public void deleteSuccessPdfByDate(int position) {

		pdfSizes.remove(position);
		array_adapter.notifyDataSetChanged();

		if (pdfSizes.size() <= 0) {
			list_dialog.dismiss();
		}

	}

	@Override
	public void deleteFailPdfByDate() {

	}

}
