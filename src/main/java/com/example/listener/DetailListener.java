/*
 * A single click handler for the views of the event detail screen, dispatching on the clicked
 * view's id. Each click first reloads the hosting DetailActivity, the application-wide Declare and
 * its HttpClient into fields. Navigation cases build an Intent, start the target with a transition
 * and usually finish the detail screen. Network cases run an HTTP GET on a new thread, parse the
 * reply into a NewCheckMessage and report to activity.handler, where code 3 carries the server's
 * error text in obj. State is shared through the activity's fields, such as handler, event_id,
 * eventMessage, open and animatorSet.
 */
package com.example.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bean.GroupMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dream.BaomingActivity;
import com.example.dream.BmStatusActivity;
import com.example.dream.DetailActivity;
import com.example.dream.GroupHomeActivity;
import com.example.dream.LogActivity;
import com.example.dream.MainActivity;
import com.example.dream.MessageActivity;
import com.example.dream.OriginalPicActivity2;
import com.example.dream.R;
import com.example.dream.UserHomeActivity;
import com.example.util.Declare;
import com.example.util.FormatCheck;
import com.example.util.HttpFunction;
import com.example.util.JSONFunction;
import com.example.util.MyAnimation;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class DetailListener implements View.OnClickListener {
	/**
	 * Refilled at the start of every click. The anonymous threads read these fields when they run
	 * rather than keeping their own copies.
	 */
	DetailActivity activity;
	String detail_reply_text;
	Declare declare;
	HttpClient client;

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Context context = v.getContext();
		activity = null;
		if (context instanceof Activity) {
			// The cast assumes every view using this listener lives inside a DetailActivity.
			activity = (DetailActivity) context;
		}
		// The application object is cast to Declare, which holds session-wide state such as the
		// back target, the current event id and the logged-in user.
		declare = (Declare) activity.getApplicationContext();
		client = declare.getClient();
		switch (v.getId()) {
		case R.id.detail_arrowback:
			Intent intent = null;
			// The value stored in Declare picks the back target: 0 main, 1 message, 2 status, 3
			// user home, 4 group home. Only these five values set an Intent.
			if (declare.getDetailreturnTo() == 0) {
				intent = new Intent(activity, MainActivity.class);
			} else if (declare.getDetailreturnTo() == 1) {
				intent = new Intent(activity, MessageActivity.class);
			} else if (declare.getDetailreturnTo() == 2) {
				intent = new Intent(activity, BmStatusActivity.class);
			} else if (declare.getDetailreturnTo() == 3) {
				intent = new Intent(activity, UserHomeActivity.class);
				// The user home screen's own arguments are restored from Declare, so that it can
				// rebuild itself and go back to where it came from.
				intent.putExtra("userMessage", declare.getUserHomeUser());
				intent.putExtra("returnTo", declare.getUserHomeReturnTo());
			} else if (declare.getDetailreturnTo() == 4) {
				intent = new Intent(activity, GroupHomeActivity.class);
				intent.putExtra("groupMessage", declare.getGroupHomeUser());
				intent.putExtra("returnTo", declare.getGroupHomeReturnTo());
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.finish();
			break;

		case R.id.detail_reply_button:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText replyfield = (EditText) activity
					.findViewById(R.id.detail_reply_text);
			// The keyboard is hidden before validation, so it closes even when the input is
			// rejected.
			imm.hideSoftInputFromWindow(replyfield.getWindowToken(), 0);

			replyfield = (EditText) activity
					.findViewById(R.id.detail_reply_text);
			
			// The trimmed copy is used only for the checks. The text actually posted is the
			// untrimmed field content, so "  hi " passes and is sent with its spaces.
			String str = replyfield.getText().toString().trim();
			if ("".equals(str)) {
				Toast.makeText(activity, "您的输入不符合规范", Toast.LENGTH_SHORT)
						.show();
			} else if (!FormatCheck.stringLengthBetween(str, 0, 140)) {
				Toast.makeText(activity, "评论须在1-140个字之间",
						Toast.LENGTH_SHORT).show();
			} else {
				// In reply mode the comment is prefixed with the reply marker and the target name.
				// For example, replyName "abc" and text "ok" give the marker followed by "abc:ok".
				if (!activity.is_reply)
					detail_reply_text = replyfield.getText().toString();
				else
					detail_reply_text = "回复"
							+ activity.replyName
							+ ":"
							+ replyfield.getText()
									.toString();
				// The field is cleared only after its text has been copied into detail_reply_text.
				replyfield.setText("");

				// Message 1 reaches the handler before the request thread starts.
				final Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();

				// The anonymous Thread can capture only a final local, so the text is frozen here.
				// The thread's own local of the same name then shadows the field.
				final String reply_text = detail_reply_text;
				new Thread() {
					@Override
					public void run() {
						String detail_reply_text = reply_text;
						try {
							// The text is percent-encoded as UTF-8 so that characters such as "&"
							// or spaces cannot split the query. Java requires UTF-8 support, so
							// the catch keeps the raw text only in theory.
							detail_reply_text = URLEncoder.encode(
									detail_reply_text, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						String url = "http://app-server.example/json/pubComment.action?comment_content="
								+ detail_reply_text
								+ "&event_id="
								+ declare.getEvent_id();
						String result = HttpFunction.getMessage(url, client);
						NewCheckMessage cm = JSONFunction
								.parseNewCheckMessage(result);
						// If the reply cannot be parsed, no message is sent at all, not even code
						// 11.
						if (cm != null) {
							if (cm.getErrorType() == 0) {
								// On success the handler gets 11 and then mHandler gets 1. On
								// failure the handler gets 11 and then 3 with the error text.
								activity.handler.sendEmptyMessage(11);
								final Message msg = activity.mHandler
										.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();
							} else {
								activity.handler.sendEmptyMessage(11);
								final Message msg = activity.handler
										.obtainMessage();
								msg.obj = cm.getErrorMessage();
								msg.what = 3;
								msg.sendToTarget();
							}
						}
					}
				}.start();
			}
			break;

		case R.id.function_button1:
			// 收藏请求
			String url = "http://app-server.example/json/collectEvent.action?event_id="
					+ activity.event_id;
			new Thread() {
				@Override
				public void run() {
					String result = HttpFunction.getMessage(url, client);
					NewCheckMessage cm = JSONFunction.parseNewCheckMessage(result);
					if (cm != null) {
						if (cm.getErrorType() == 0) {
							// Code 2 means success. Code 3 passes the server's error text, and an
							// unparsed reply sends nothing.
							activity.handler.sendEmptyMessage(2);
						} else {

							Message message = new Message();
							message.what = 3;
							message.obj = cm.getErrorMessage();

							activity.handler.sendMessage(message);
						}
					}
				}
			}.start();

			break;

		case R.id.function_button2:
			// Nothing is shared when the event did not load. The picture goes along only while the
			// header showing it is on screen: a header scrolled away is out of the view tree.
			if (activity.eventMessage == null)
				break;
			// Only the first list item's picture path is checked. The image comes from the header
			// ImageView's current drawable, not from the network.
			if (activity.listItem.get(0).getPicture_path() != null
					&& activity.findViewById(R.id.detail_header_pic) != null) {
				ImageView imv = (ImageView) activity
						.findViewById(R.id.detail_header_pic);
				BitmapDrawable bd = (BitmapDrawable) imv.getDrawable();
				Bitmap bm = bd.getBitmap();
				activity.mController.setShareImage(new UMImage(activity, bm));
			}
			// Content and image are set on the share controller before openShare, which opens with
			// whatever was set last.
			activity.mController.setShareContent(activity.eventMessage
					.getEvent_title() + "  来自[旦事]客户端");
			activity.mController.openShare(activity, false);
			break;

		case R.id.function_button3:
			// A non-negative user id opens the sign-up screen for a result. Any other id sends the
			// user to the login screen with fromBm set, and this screen is finished.
			if (declare.getUserMessage().getUser_id() >= 0) {
				Intent it = new Intent(activity, BaomingActivity.class);
				// The extra is turned into text by concatenation, so an Integer 42 becomes "42"
				// whatever type the launching screen used.
				it.putExtra("event_id",
						"" + activity.getIntent().getExtras().get("event_id"));
				activity.startActivityForResult(it, 0);
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Intent it = new Intent(activity, LogActivity.class);
				it.putExtra("toast", 0);
				it.putExtra("fromBm", true);
				activity.startActivity(it);
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				activity.finish();
			}
			break;

		case R.id.function_button:
			if (activity.animatorSet != null && activity.animatorSet.isRunning()) { // 当动画正在进行的时候，不可以点击按钮
				break;
			}
			// "open" records which state the menu is in. The closed state plays getAnimSet1 and
			// the open state plays getAnimSet2. The new set is kept so the running check above can
			// see it on the next click.
			if (!activity.open) {
				activity.animatorSet = MyAnimation.getAnimSet1(
						activity.iv1, activity.iv2, activity.iv3,
						activity.iv);
				activity.animatorSet.start();
				activity.open = true;
			} else {
				activity.animatorSet = MyAnimation.getAnimSet2(
						activity.iv1, activity.iv2, activity.iv3,
						activity.iv);
				activity.animatorSet.start();
				activity.open = false;
			}
			break;
		case R.id.detail_header_pic:
			Intent intent1 = new Intent(activity, OriginalPicActivity2.class);
			intent1.putExtra("event_id", activity.event_id);
			// The viewer gets the event id together with the original picture URL. This screen is
			// finished, so the viewer has to rebuild the detail screen from that id.
			intent1.putExtra("url", activity.eventMessage.getOriginal_Picture());
			activity.startActivity(intent1);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			activity.finish();
			break;
		case R.id.detail_header_publish_name:
			if (activity.eventMessage.getUser_type() == 1) {// 发布者是社团
				new Thread() {
					@Override
					public void run() {
						// The group profile is looked up by the publisher's user_id, and the
						// parsed result is passed on as is.
						String recurl = "http://app-server.example/json/getGroup.action?type=one&user_id="
								+ activity.eventMessage.getUser_id();

						String result = HttpFunction.getMessage(recurl, client);
						GroupMessage gm = JSONFunction
								.parseSingleGroupMessage(result);

						Intent intent = new Intent(activity,
								GroupHomeActivity.class);
						intent.putExtra("groupMessage", gm);// 传message
						// returnTo 0 makes GroupHomeListener's back arrow reopen DetailActivity
						// with the current event id.
						intent.putExtra("returnTo", 0);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						activity.finish();
					}
				}.start();

			} else {// 个人
				new Thread() {
					@Override
					public void run() {
						String url = "http://app-server.example/json/getUserInf.action?user_id="
								+ activity.eventMessage.getUser_id();
						String result = HttpFunction.getMessage(url, client);
						UserMessage um = JSONFunction
								.parseSingleUserMessage(result);

						Intent intent = new Intent(activity, UserHomeActivity.class);
						intent.putExtra("userMessage", um);// 传message
						intent.putExtra("returnTo", 0);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						activity.finish();
					}
				}.start();
			}
			break;
		case R.id.detail_dianzan:
			new Thread() {
				@Override
				public void run() {
					// The current is_praise flag is read on the worker thread and picks between
					// praise and cancelPraise. Success sends 6 or 7 respectively, and failure
					// sends 3 with the error text.
					if (activity.eventMessage.isIs_praise() == false) {// 未点赞,点赞
						String dianzanurl = "http://app-server.example/json/praiseEvent.action?event_id="
								+ activity.event_id
								+ "&type="
								+ "praise";
						String dianzanresult = HttpFunction.getMessage(dianzanurl, client);
						NewCheckMessage cmdz = JSONFunction
								.parseNewCheckMessage(dianzanresult);
						if (cmdz != null) {
							if (cmdz.getErrorType() == 0) {

								activity.handler.sendEmptyMessage(6);
							} else {

								Message message = new Message();
								message.what = 3;
								message.obj = cmdz.getErrorMessage();

								activity.handler.sendMessage(message);
							}
						}
					} else if (activity.eventMessage.isIs_praise() == true) {// 已点赞，取消赞
						String dianzanurl = "http://app-server.example/json/cancelPraise.action?event_id="
								+ activity.event_id + "&type=" + "praise";
						String dianzanresult = HttpFunction.getMessage(dianzanurl, client);
						NewCheckMessage cmdz = JSONFunction
								.parseNewCheckMessage(dianzanresult);
						if (cmdz != null) {
							if (cmdz.getErrorType() == 0) {
								activity.handler.sendEmptyMessage(7);
							} else {
								Message message = new Message();
								message.what = 3;
								message.obj = cmdz.getErrorMessage();

								activity.handler.sendMessage(message);
							}
						}
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}
}
