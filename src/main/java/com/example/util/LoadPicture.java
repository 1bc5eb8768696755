/*
 * Fetches one list row's image off the UI thread: it reads the file from SD storage, downloads and
 * saves it when that read gives null, stores it in the row at index order under "avatar" for type
 * 1 or "picture" otherwise, and posts the list update and adapter refresh to the handler.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;

public class LoadPicture implements Runnable {
	int order;
	String picture_path;
	int type=0;
	HttpClient client;
	Handler handler;
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem;
	
	public LoadPicture(int order,String picture_path,HttpClient client,Handler handler,SimpleAdapter listItemAdapter,ArrayList<HashMap<String, Object>> listItem,int type){
		this.order=order;
		this.picture_path=picture_path;
		this.client=client;
		this.handler=handler;
		this.listItemAdapter=listItemAdapter;
		this.listItem=listItem;
		this.type=type;
	}
	
	@Override
	public void run(){	//图片读取全部用异步
		try{
			final HashMap<String, Object> table;
			String imgUrl="http://campus-server.example/"+picture_path;
			// The cache file name is the URL's last path segment, so picture_path "img/a.jpg"
			// gives "a.jpg".
			String imgName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
			Bitmap bm=FileUtil.getBmpFromSd(imgName, type);
			if(bm==null){	//尝试在SD卡上寻找这张照片(没有此张照片或者照片损坏的情况下,尝试重新从服务器上下载)
				bm=HttpFunction.getBitmapFromServer(imgUrl, client);
				FileUtil.saveBmpToSd(bm, imgName, type);
			}
			// Spins until the list holds an entry at index order.
			while(listItem.size()<=order){
			}	//等到有这个order的位置出现
			table=listItem.get(order);
			if(type==1){
				table.put("avatar",bm);
			}else{
				table.put("picture",bm);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listItem.set(order, table);
					listItemAdapter.notifyDataSetChanged();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
