/*
 * Asks for confirmation before deleting a consultation from the search results on a long press,
 * handing the row position to DeleteConfirmListener for the delete itself and DeleteCancelListener
 * for the cancel button.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.chat.R;

class ConsultLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchConsultFragment fragment;

    ConsultLongClickListener(SearchConsultFragment searchConsultFragment) {
        this.fragment = searchConsultFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(this.fragment.context.getString(R.string.clinic_sure_delete_consult));
        builder.setPositiveButton(this.fragment.context.getString(R.string.btn_ok), new DeleteConfirmListener(this, position));
        builder.setNegativeButton(this.fragment.context.getString(R.string.btn_cancel), new DeleteCancelListener(this));
        builder.create().show();
        // Returning true consumes the long press, so the list does not also fire its item click
        // for the same touch.
        return true;
    }
}
