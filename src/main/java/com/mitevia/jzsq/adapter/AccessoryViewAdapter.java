/*
 * Shows attachment thumbnails for a list of Accessory items. An entry whose file URL is the
 * literal "拍照" shows a camera icon and opens a dialog when tapped. Any other entry shows a rounded
 * 50x50 thumbnail of the local file; tapping it passes its path and extension to
 * CommonUtils.openDownload, and long-pressing it asks for confirmation before removing it. The
 * adapter holds the caller's list object, so those removals change the caller's list too.
 */
package com.mitevia.jzsq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.XFHactivity.R;

import java.io.File;
import java.util.List;

//定义附件信息适配器
public class AccessoryViewAdapter extends BaseAdapter{
	/**
	 * Same list object the caller passed in; the delete dialog removes entries from it directly.
	 */
	private  List<Accessory> mList;
	private Context context;
	/**
	 * The context must be an Activity, because tapping the camera entry casts it to one.
	 */
	public AccessoryViewAdapter(Context context, List<Accessory> list){
		mList=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.jz_accessory_item, null);
		}

		final Accessory _Accessory=mList.get(position);
		ImageView iv=(ImageView) convertView.findViewById(R.id.itemimg);
		final  String url=_Accessory.getFileUrl();
		if(!TextUtils.isEmpty(url)){
			// The literal "拍照" marks the camera entry instead of a file path.
			if(url.equals("拍照")){
				iv.setImageResource(R.drawable.xiangji);
			}else{
				File file = new File(url);
				if(file.exists()){
					// The thumbnail is requested at 50x50 and then rounded with radius 5; a null
					// bitmap leaves the ImageView as it was.
					Bitmap bitmap = CommonUtils.getImageThumbnail(url,50,50);
					if(bitmap != null){
						iv.setVisibility(View.VISIBLE);
						bitmap = CommonUtils.getRoundedCornerBitmap(bitmap, 5);
						iv.setImageBitmap(bitmap);
					}
				}
			}
		}		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(url.equals("拍照")){		
					CommonUtils.showdialog(context,(Activity)context);
				}else{
					String filetype=".jpg";
					// File type runs from the last dot to the end, e.g. "photo.jpg" gives ".jpg";
					// with no dot it stays ".jpg".
					if(url.lastIndexOf(".") > -1){
						filetype=url.substring(url.lastIndexOf("."), url.length());
					}
					CommonUtils.openDownload(url,context,filetype);
				}							
			}
		});
		//长按删除照片
		iv.setOnLongClickListener(null);
		if(!url.equals("拍照")){
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("您确定要删除这张照片吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Removes by the row index captured when this row was bound,
									// then rebinds every row.
									mList.remove(position);
									notifyDataSetChanged();
								}								
							}).setNegativeButton("取消", null).show();
					// Returning true consumes the long press so the normal click handler does not
					// also fire.
					return true;
				}
			});
		}		
		return convertView;
	}
	
}
