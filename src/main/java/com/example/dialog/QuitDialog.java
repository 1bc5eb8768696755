/*
 * Builds a non-cancelable quit confirmation. Yes deletes three cached files named in FileUtil,
 * resets MyReceiver.jpushOpen, clears the client and open flag on the application-wide Declare
 * object, then ends the process. No only closes the dialog. The caller still creates and shows the
 * dialog from this builder.
 */
package com.example.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.util.Declare;
import com.example.util.FileUtil;
import com.example.util.MyReceiver;

public class QuitDialog extends AlertDialog.Builder{
    public QuitDialog(final Context context) {
        super(context);
        this.setMessage("确认退出程序？")
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
 		  @SuppressLint("NewApi")
 		@Override
           public void onClick(DialogInterface dialog, int id) {
 	    	 // Deletion errors are only printed, so a failure here does not stop the exit below.
 	    	 try {
					  FileUtil.deletefile(FileUtil.avatarFile);
					  FileUtil.deletefile(FileUtil.picFile);
					  FileUtil.deletefile(FileUtil.smallPicFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
 	    	// The application context must be the Declare subclass or this cast throws.
 	    	Declare declare=(Declare)(context.getApplicationContext());
 	    	MyReceiver.jpushOpen=0;
 	    	declare.setClient(null);
 	    	declare.setOpen(false);
 			System.exit(0);
           }
       })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
       });
    }
}
