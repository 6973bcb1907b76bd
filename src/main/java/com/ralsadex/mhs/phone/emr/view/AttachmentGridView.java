/*
 * Grid of attachments backed by one list shared with an AttachmentAdapter, with an optional
 * placeholder item kept last because new items go in at the front. Attachments can be added
 * directly or loaded for an owner from the database on a background task. The loaded results are
 * prepended, and the grid is hidden when none are found. Each change sets the list on the adapter
 * again and notifies it. With wrap_content height the grid measures tall enough to show every row.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.AttachmentAdapter;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentGridView extends GridView
{
	/**
	 * Newest first; the placeholder, when shown, sits after all real items.
	 */
	private List<Attachment>	attachments	= null;
	private Attachment			defaultAttachment = null;
	private Context context = null;
	private boolean showDefaultAttachment = true;
	
	private AttachmentAdapter	adapter;

	public AttachmentGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		
		TypedArray a = this.context.obtainStyledAttributes(attrs,R.styleable.CustomizedView);
		// Reads the first attribute of the CustomizedView styleable; when it is absent the
		// placeholder is shown.
		showDefaultAttachment = a.getBoolean(0, true);
		a.recycle();

		attachments = new ArrayList<Attachment>();
		
		if(showDefaultAttachment){
			defaultAttachment = new Attachment();
			defaultAttachment.isDefault = true;
			attachments.add(defaultAttachment);
		}
		
		adapter = new AttachmentAdapter(context);
		adapter.setAttachments(attachments);
		setAdapter(adapter);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so AT_MOST with
            // it lets the grid take the full height of all its rows, for example inside a scroll
            // view.
            int integer = Integer.MAX_VALUE >> 2;
            spec = MeasureSpec.makeMeasureSpec(integer, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, spec);
    }
	
	public void setOnItemClickListener(OnClickListener listener)
	{
		// Clicks are routed through the adapter, not through the grid's own item-click callback.
		adapter.setItemClickListener(listener);
	}
	
	public void addAttachment(Attachment attachment)
	{
		// Index 0 keeps the placeholder at the end of the list.
		attachments.add(0,attachment);
		adapter.setAttachments(attachments);
		adapter.notifyDataSetChanged();
	}
	
	public void addAttachments(List<Attachment> atts)
	{
		// The batch goes in front as a block and keeps its own order.
		attachments.addAll(0, atts);
		adapter.setAttachments(attachments);
		adapter.notifyDataSetChanged();
	}
	
	public List<Attachment> getAttachmentList(){
	    // Returns the field itself, not a copy.
	    return attachments;
	}
	
	public void resetAttachments(){
		if(attachments!=null)
		{
			attachments.clear();
			
			if(showDefaultAttachment)
				attachments.add(defaultAttachment);
			
			adapter.setAttachments(attachments);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refresh()
	{
		adapter.notifyDataSetChanged();
	}
	
	public void loadAttachments(int ownerId,int ownerType)
	{
		// Results are added in front of the current items rather than replacing them.
		LoadAttachmentsTask task = new LoadAttachmentsTask();
		task.execute(ownerId,ownerType);
	}
	
	class LoadAttachmentsTask extends AsyncTask<Integer,Integer,List<Attachment>>
	{

		@Override
		protected List<Attachment> doInBackground(Integer... params) {
			return queryAttachments(params);
		}
		
		@Override
		protected void onPostExecute(List<Attachment> result) {
			showAttachments(result);
		}
		
		protected List<Attachment> queryAttachments(Integer... params)
		{
			// Stays null when the query throws, which showAttachments treats like no results.
			List<Attachment> attachments = null;
			AttachmentDao dao = new AttachmentDao(context);
			dao.open();
			try {
				attachments = dao.findByOwner(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// The DAO is closed even when the query fails.
				dao.close();
			}
			return attachments;
		}
		
		protected void showAttachments(List<Attachment> attachments)
		{
			if(attachments!=null&&attachments.size()>0)
			{
				AttachmentGridView.this.setVisibility(View.VISIBLE);
				AttachmentGridView.this.addAttachments(attachments);
			}
			else
			{
				// Hidden when the owner has no attachments, even if the list still holds earlier
				// items or the placeholder.
				AttachmentGridView.this.setVisibility(View.GONE);
			}
		}
	}
	
	
}
