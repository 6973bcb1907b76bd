/*
 * Holds a long-pressed row's position and id and, when its dialog button is clicked, passes them
 * to DiseaseFragment.deleteRecord.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.DialogInterface;

/**
 * Confirmation listener of disease deletion
 */
class DeleteConfirmListener3 implements DialogInterface.OnClickListener {
    final DiseaseFragment fragment;
    final int i;
    final long l;
    DeleteConfirmListener3(DiseaseFragment fragment, int i, long l) {
        this.fragment = fragment;
        this.i = i;
        this.l = l;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteRecord(i, l);
    }
}
