/*
 * Forwards drag-and-drop messages to its list view. MSG_SELECT resets state and then selects the
 * position in arg1, MSG_UPDATE updates that position, and any other message is ignored.
 */
package com.ralsadex.mhs.phone.healthcenter.view;

import android.os.Handler;
import android.os.Message;

class DragDropHandler extends Handler {

	final DragDropListView listView;

	DragDropHandler(DragDropListView dragDropListView) {
		listView = dragDropListView;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case DragDropListView.MSG_SELECT:
			listView.resetState();
			listView.selectPosition(message.arg1);
			break;

		case DragDropListView.MSG_UPDATE:
			listView.updatePosition(message.arg1);
			break;

		default:
			break;
		}
	}
}
