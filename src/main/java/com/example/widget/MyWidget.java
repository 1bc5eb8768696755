package com.example.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The 4x2 home-screen widget: DreamWidgetService fills it with the newest event.
 */
public class MyWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Starting a service that is already running only delivers another start command. It never
		// makes a second instance.
		context.startService(new Intent(context, DreamWidgetService.class));
		// a running service refreshes at once; a new one polls on its own timer
		Intent refresh = new Intent("com.example.myWidget.refresh");
		// The package limits the refresh to this app's own receivers.
		refresh.setPackage(context.getPackageName());
		context.sendBroadcast(refresh);
	}

}
