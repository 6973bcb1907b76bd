/*
 * Handles the server reply to a consult submission. On success it moves the compressed images into
 * a per-consult saved directory, records the consult in the local database, opens the chat and
 * then the chat list, and finishes the form's activity. On failure it hides the dialog and passes
 * the code to ErrorHandler. The member, department, flag and image list are read from the fragment
 * when the reply arrives.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.FileUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.http.bean.ConsultResponse;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.io.File;

class ConsultSubmitCallback implements ServiceCallback
{
	final ConsultSendFragment fragment;
	final String content;

	ConsultSubmitCallback( ConsultSendFragment fragment,String content )
	{
		this.fragment = fragment;
		this.content = content;
	}
	
	@Override
	public void onResult( int code, ServiceResponse data )
	{
		// Only code 200 with a response counts as success. Every other code goes to
		// ErrorHandler.
		if( 200 == code && data != null )
		{
			ConsultResponse resp = (ConsultResponse)data;

			//目标目录
			String path = StoragePaths.getSavedDir() + "/"+resp.id+"/";
			// 创建目录
			File dir = new File( path );
			if( !dir.exists() )
			{
				dir.mkdirs();
			}
			
			StringBuilder strBuilder = null;
			int index = 0;
			
			// Images are renamed by position under the consult's folder: for id 57 with two images
			// they become 57 and 57_1, joined as "dir/57,dir/57_1". Each temp copy is deleted
			// after copying. With no images, the value passed to createConsult is null.
			String dstPath = path+ resp.id;
			String dstName;
			for(String imagePath : fragment.subImgList)
			{
				if( index > 0)
				{
					dstName = dstPath + "_"+index;
				}else
				{
					dstName = dstPath;
				}
				if(strBuilder == null){
					strBuilder = new StringBuilder(dstName);
				}else
				{
					strBuilder.append( "," ).append( dstName );
				}
				//将图片拷贝到保存目录
				FileUtils.copyFile( imagePath, dstName );
				//删除压缩目录下的图片
				FileUtils.deleteFile( imagePath );
				index ++;
			}
			
			// 用户数据
			UserInfo user = UserMgr.getCurrentUser( fragment.context );

			//写入本地db
			ChatInitiator.createConsult( resp.id, content, fragment.mMember.sex, fragment.mMember.age, fragment.mSectionId, 
					fragment.vSection.getText().toString(), user.userId, fragment.mMember.serverId, fragment.isLogined?1:0 ,
					(strBuilder!= null)? strBuilder.toString():null);
			
			// The dialog is hidden before the chat screens open and the form's activity finishes.
			fragment.hideLoadingDialog();
			
			// 打开会话
			ChatLauncher.openChat( fragment.context, resp.id,content);
			
			// 打开列表
			ChatLauncher.openChatList( fragment.context );	
			
			fragment.getActivity().finish();
			
		}else{
			fragment.hideLoadingDialog();
			ErrorHandler.handle( fragment.context, code );
		}
	}
	
}
