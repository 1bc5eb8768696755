/*
 * Static helpers that run the app's HTTP traffic over a caller-supplied Apache HttpClient. They
 * fetch a body string or a decoded Bitmap with GET, and send multipart POST forms for groups,
 * users, events, invites, sign-ups and picture uploads. getMessage and getBitMap hand the request
 * to a runnable on a new thread and spin until it reports ready, so the caller still blocks;
 * getContent and getBitmapFromServer run the request directly while holding the client's monitor.
 * Each form sender returns the reply body only on status 200, otherwise null, and posts message
 * code 10 to ConfigParameter.declare's handler when the request throws. uploadPictureToServer
 * returns at once and reports through the Handler it is given.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.bean.BmUserInfo;
import com.example.bean.EventMessage;
import com.example.bean.GroupMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.UserMessage;
import com.example.dream.BmStatusActivity;
import com.example.dream.LogActivity;
import com.example.dream.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

@SuppressLint("SdCardPath")
public class HttpFunction {

    /**
     * Class-wide field; getMessage declares a local of the same name, so assignments there never
     * reach this one.
     */
    static String result = "";
    static Bitmap bitmap;


    /**
     * 获取消息
     */
    public static String getMessage(String url, HttpClient httpClient) {
        String result = null;
        Declare declare = ConfigParameter.declare;
        // When declare.isLixian() is true no request is made. If the active screen is a
        // BmStatusActivity, its handler gets message 99, and null is returned to the caller.
        if (declare.isLixian()) {
            Activity ac = declare.getActiveMenu();
            if (ac instanceof BmStatusActivity) {
                BmStatusActivity bma = (BmStatusActivity) ac;
                bma.handler.sendEmptyMessage(99);
            }
        } else {
            // Every newline in the URL becomes "~~" before the request is built, e.g. "a\nb" is
            // sent as "a~~b".
            url = url.replaceAll("\n", "~~");
            GetRunnable tRunnable = new GetRunnable(url, httpClient);
            new Thread(tRunnable).start();
            // busy-wait until the background request has finished
            while (true) {
                // The loop runs on the calling thread with no sleep or timeout, so getMessage
                // returns only after GetRunnable reports ready; called from the UI thread, it
                // holds that thread for the whole request.
                if (tRunnable.isReady())
                    break;
            }
            // The result is whatever GetRunnable stored, so callers must handle the values that
            // runnable produces on failure.
            result = tRunnable.getResultString();
        }
        return result;
    }


    /**
     * 获取图片
     */
    public static Bitmap getBitMap(String url, HttpClient httpClient) {
        // Same hand-off-and-spin pattern as getMessage, but with no offline check and no newline
        // rewriting of the URL.
        GetBitmapRunnable tRunnable = new GetBitmapRunnable(url, httpClient);
        new Thread(tRunnable).start();
        while (true) {
            if (tRunnable.isReady())
                break;
        }
        return tRunnable.getBitmap();
    }


    /**
     * 获取数据
     */
    public static synchronized String getContent(String url, HttpClient httpClient) {
        HttpGet httpRequest = new HttpGet(url);
        Declare declare = ConfigParameter.declare;
        String content = "";
        try {
            synchronized (httpClient) {
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Only status 200 yields the body. Any other status returns "" and posts message
                // 10 so the screen can stop its loading state; an exception returns null instead,
                // so callers can tell the two cases apart.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = httpResponse.getEntity();
                    content = EntityUtils.toString(entity);
                    // Consuming the entity releases the underlying connection back to the client
                    // before the next request.
                    entity.consumeContent();
                } else {
                    content = "";
                    System.out.println(httpResponse.getStatusLine());
                    Message msg = declare.getHandler().obtainMessage();
                    msg.what = 10; //结束网络请求！
                    msg.sendToTarget();
                }
            }
        } catch (Exception e) {
            // On an exception, message 10 is posted only when declare exists, isOpen() is true and
            // the active screen is neither WelcomeActivity nor LogActivity; those two screens get
            // no message.
            if (declare != null && declare.isOpen()) {
                Activity nowac = declare.getActiveMenu();
                if (nowac instanceof WelcomeActivity || nowac instanceof LogActivity)
                    ;
                else {
                    System.out.println("出错了！");
                    Message msg = declare.getHandler().obtainMessage();
                    msg.what = 10; //结束网络请求！
                    msg.sendToTarget();
                }
            }
            e.printStackTrace();
            content = null;
        } finally {
            // abort runs on every path, after the body has already been read into content, so the
            // request never stays attached to a connection.
            httpRequest.abort();
        }

        return content;
    }

    /**
     * 通过HttpClient从服务器获取图片
     */
    public static Bitmap getBitmapFromServer(String imagePath,HttpClient httpClient)  {

        // No status check is made: whatever the server returns is handed to BitmapFactory, which
        // yields null if the bytes are not a decodable image. An I/O or protocol error also leaves
        // pic null.
        HttpGet httpGet =new HttpGet(imagePath);
        Bitmap pic = null;
        Log.i("path",imagePath);
        try {
            // Locks the same client monitor as getContent, so image and content requests on one
            // client run one after another.
            synchronized (httpClient) {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity mEntity = response.getEntity();
                InputStream is = mEntity.getContent();
                pic = BitmapFactory.decodeStream(is);
                mEntity.consumeContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pic;
    }
    /**
     * Converts Bitmap to File
     */
    public static File convertBitmapToFile(Bitmap bm) {

        // The file name is fixed, so each call overwrites the previous groupavatar.png in the
        // cache directory; concurrent group sends would share it.
        File future = new File(FileUtil.cacheFile, "groupavatar.png");
        try {
            // createNewFile returns false when the file already exists, which is harmless because
            // FileOutputStream truncates it anyway.
            future.createNewFile();
            OutputStream outputStream = new FileOutputStream(future);
            // The bitmap is encoded as JPEG at quality 100, whatever the file's extension says.
            bm.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Errors are only printed and the File is still returned, so the caller may get an
            // empty or partly written file.
            e.printStackTrace();
        }

        return future;
    }



    /**
     * 创建群，表单提交
     */
    public static String sendGroupFormToServer(String url, HttpClient defaultHttpClient,
                                                    GroupMessage message) {
        HttpPost httpPost = new HttpPost(url);
        File imageFile = null;
        // The image part is added only when the group message carries an avatar bitmap; group_id,
        // notice and description are always sent.
        Bitmap bm = message.getGroupAvatar();
        MultipartEntity mpEntity = new MultipartEntity();
        HttpResponse response = null;
        try {
            if (bm!=null) {
                imageFile = convertBitmapToFile(bm);
                FileBody body = new FileBody(imageFile);
                mpEntity.addPart("image", body);
            }
            // Prefixing "" turns the group id into its decimal text, e.g. 42 becomes "42".
            mpEntity.addPart("group_id", new StringBody(""+message.getGroupId(), Charset.forName("UTF-8")));
            mpEntity.addPart("notice", new StringBody(message.getNotice(), Charset.forName("UTF-8")));
            mpEntity.addPart("description", new StringBody(message.getDescription(), Charset.forName("UTF-8")));
            httpPost.setEntity(mpEntity);
            Log.e("pre", "OK");
            // Unlike getContent, this request does not lock the client, so it can overlap other
            // requests on the same client.
            response = defaultHttpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            // A status other than 200 falls through to return null without posting message 10;
            // only a thrown exception posts it.
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");
                return reply;
            }
        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            // The temporary avatar file is removed in finally, so it is gone even after a
            // successful return, because finally runs before the reply leaves the method.
            if (imageFile!=null) {
                imageFile.delete();
            }
            if (mpEntity != null) {
                try {
                    // Consuming the entity releases the file body's stream; its exceptions are
                    // only printed so cleanup never hides the result.
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 发送注册消息，发送上传表单
     */
    public static String sendRegFormToServer(String url, HttpClient httpClient,
                                             UserMessage message) {

        HttpPost httpPost = new HttpPost(url);
        // newavatar.png is produced elsewhere in the app; it is attached only if it exists when
        // the form is built.
        File imageFile = new File(FileUtil.cacheFile, "newavatar.png");

        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();
            if (imageFile.exists()) {
                Log.e("save", imageFile.getPath());
                FileBody body = new FileBody(imageFile);
                mpEntity.addPart("image", body);
            }
            // The "" prefix makes a null field go out as the text "null" rather than failing.
            mpEntity.addPart("user_name", new StringBody(
                            "" + message.getUser_name(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("user_password", new StringBody(
                            "" + message.getPassword(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("user_gender", new StringBody(
                            "" + message.getUser_gender(), Charset.forName("UTF-8"))
            );

            httpPost.setEntity(mpEntity);
            Log.e("pre", "OK");
            response = httpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");
                return reply;
            }
        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            // The avatar is deleted whatever the outcome, so a picture chosen once is sent by only
            // one registration or profile form; a retry goes without it.
            imageFile.delete();

            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 发送用户修改消息，发送上传表单
     */
    public static String sendUserFormToServer(String url, HttpClient httpClient,
                                              UserMessage message) {

        HttpPost httpPost = new HttpPost(url);
        // Same scratch file as sendRegFormToServer, so whichever sender runs first consumes and
        // deletes it.
        File imageFile = new File(FileUtil.cacheFile, "newavatar.png");

        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();
            if (imageFile.exists()) {
                Log.e("save", imageFile.getPath());
                FileBody body = new FileBody(imageFile);
                mpEntity.addPart("image", body);
            }
            // Profile edits send only username and signature (plus the optional image); password
            // and gender are not part of this form.
            mpEntity.addPart("username", new StringBody(
                            "" + message.getUser_name(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("signature", new StringBody(
                            "" + message.getSignature(), Charset.forName("UTF-8"))
            );
            httpPost.setEntity(mpEntity);
            Log.e("pre", "OK");
            response = httpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");
                return reply;
            }
        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            imageFile.delete();

            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 修改或添加活动，表单提交
     */
    public static String sendModifyFormToServer(String url, HttpClient defaultHttpClient,
                                                EventMessage message) {
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();

            if (message.isHaspicture())  //如果用户选择了图片进行上传，第一步上传图片，经返回后再上传剩余的文字
                mpEntity.addPart("saveFileName", new StringBody(
                                message.getPicture_path(), Charset.forName("UTF-8"))
                );
            // category is 1 when sign-up is enabled for the event, else 0.
            int category = 0;
            if (message.isBm_enable())
                category = 1;
            // The event_id part is what separates this edit form from sendEventFormToServer, which
            // sends the same fields without it.
            mpEntity.addPart("event_id", new StringBody(
                            "" + message.getEvent_id(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("category", new StringBody(
                            "" + category, Charset.forName("UTF-8"))
            );
            mpEntity.addPart("remarks", new StringBody(
                            "" + message.getRemark(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("type", new StringBody(
                            "" + message.getType(), Charset.forName("UTF-8"))
            );
            // Location, time, title and content are passed without the "" prefix, so they go in
            // exactly as the message holds them.
            mpEntity.addPart("activityLocation", new StringBody(
                            message.getEvent_location(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("activityTime", new StringBody(
                            message.getEvent_time(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_title", new StringBody(
                            message.getEvent_title(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_content", new StringBody(
                            message.getEvent_content(), Charset.forName("UTF-8"))
            );
            // The sign variable is reused for three parts. The name and telephone flags become "0"
            // or "1", e.g. name required and phone not gives name=1, telephone=0; then it carries
            // the total as decimal text.
            String sign = "0";
            if (message.isBm_user_name())
                sign = "1";
            mpEntity.addPart("name", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            sign = "0";
            if (message.isBm_user_phone())
                sign = "1";
            mpEntity.addPart("telephone", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            sign = "" + message.getBm_total();
            mpEntity.addPart("total", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            Log.e("pre", "OK");
            httpPost.setEntity(mpEntity);
            response = defaultHttpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");

                return reply;
            } else {
                Log.e("statecode", "" + String.valueOf(response.getStatusLine()));
                String re = EntityUtils.toString(response.getEntity(), "utf-8");
                System.out.println(re);
                Declare declare = ConfigParameter.declare;
                Message msg = declare.getHandler().obtainMessage();
                msg.what = 10; //结束网络请求！
                msg.sendToTarget();
            }

        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            // The entity is consumed on every path; its exceptions are only printed.
            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 发布活动，表单提交
     */
    public static String sendEventFormToServer(String url, HttpClient defaultHttpClient,
                                               EventMessage message) {

        // Builds the same fields as sendModifyFormToServer except event_id, for a new event rather
        // than an edit.
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();

            // Only the saved picture name is sent here; the image itself goes up earlier through
            // uploadPictureToServer, whose what=100 message carries that name.
            if (message.isHaspicture())  //如果用户选择了图片进行上传，第一步上传图片，经返回后再上传剩余的文字
                mpEntity.addPart("saveFileName", new StringBody(
                                message.getPicture_path(), Charset.forName("UTF-8"))
                );
            // category is 1 when sign-up is enabled, else 0, exactly as in the edit form.
            int category = 0;
            if (message.isBm_enable())
                category = 1;
            mpEntity.addPart("category", new StringBody(
                            "" + category, Charset.forName("UTF-8"))
            );
            mpEntity.addPart("remarks", new StringBody(
                            "" + message.getRemark(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("type", new StringBody(
                            "" + message.getType(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("activityLocation", new StringBody(
                            message.getEvent_location(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("activityTime", new StringBody(
                            message.getEvent_time(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_title", new StringBody(
                            message.getEvent_title(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_content", new StringBody(
                            message.getEvent_content(), Charset.forName("UTF-8"))
            );
            // name and telephone are sent as "0" or "1" flags, and total as the decimal text of
            // getBm_total().
            String sign = "0";
            if (message.isBm_user_name())
                sign = "1";
            mpEntity.addPart("name", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            sign = "0";
            if (message.isBm_user_phone())
                sign = "1";
            mpEntity.addPart("telephone", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            sign = "" + message.getBm_total();
            mpEntity.addPart("total", new StringBody(
                            sign, Charset.forName("UTF-8"))
            );
            Log.e("pre", "OK");
            httpPost.setEntity(mpEntity);
            response = defaultHttpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");

                return reply;
            } else {
                Log.e("statecode", "" + String.valueOf(response.getStatusLine()));
                String re = EntityUtils.toString(response.getEntity(), "utf-8");
                System.out.println(re);
                Declare declare = ConfigParameter.declare;
                Message msg = declare.getHandler().obtainMessage();
                msg.what = 10; //结束网络请求！
                msg.sendToTarget();
            }

        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 发送邀请信息，表单提交
     */
    public static String sendInviteFormToServer(String url, HttpClient defaultHttpClient,
                                                EventMessage message) {

        HttpPost httpPost = new HttpPost(url);
        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();
            // type, event_title and category are fixed literals here and do not come from the
            // message; only time, content and extra do.
            mpEntity.addPart("type", new StringBody(
                            "10000", Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_title", new StringBody(
                            "这是标题", Charset.forName("UTF-8"))
            );
            mpEntity.addPart("category", new StringBody(
                            "2", Charset.forName("UTF-8"))
            );
            mpEntity.addPart("activityTime", new StringBody(
                            message.getEvent_time(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("event_content", new StringBody(
                            message.getEvent_content(), Charset.forName("UTF-8"))
            );
            // The extra part carries the invite's additional data as the message supplies it.
            mpEntity.addPart("extra", new StringBody(
                            message.getExtra(), Charset.forName("UTF-8"))
            );
            Log.e("pre", "OK");
            httpPost.setEntity(mpEntity);
            response = defaultHttpClient.execute(httpPost);
            Log.e("after", "OK");

            int result = response.getStatusLine().getStatusCode();
            if (result == 200) {
                String reply = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.e("test", "IsOk");

                return reply;
            } else {
                Log.e("statecode", "" + String.valueOf(response.getStatusLine()));
                String re = EntityUtils.toString(response.getEntity(), "utf-8");
                System.out.println(re);
                Declare declare = ConfigParameter.declare;
                Message msg = declare.getHandler().obtainMessage();
                msg.what = 10; //结束网络请求！
                msg.sendToTarget();
            }

        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {
            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 发送报名信息，发送上传表单
     */
    public static String sendUserInfoFormToServer(String url, HttpClient httpClient,
                                                  BmUserInfo userInfo) {

        HttpPost httpPost = new HttpPost(url);
        MultipartEntity mpEntity = null;
        HttpResponse response = null;
        try {
            mpEntity = new MultipartEntity();
            // All three values are passed as the BmUserInfo holds them, with no "" prefix.
            mpEntity.addPart("event_id", new StringBody(
                            userInfo.getEvent_id(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("name", new StringBody(
                            userInfo.getUser_name(), Charset.forName("UTF-8"))
            );
            mpEntity.addPart("telephone", new StringBody(
                            userInfo.getUser_phone(), Charset.forName("UTF-8"))
            );
            Log.e("pre", "OK");
            httpPost.setEntity(mpEntity);
            Log.e("after", "OK");
            // Sending and reading the status happen while holding the client's monitor, so this
            // sign-up does not overlap getContent or getBitmapFromServer on the same client;
            // returning from inside the block releases the lock.
            synchronized (httpClient) {
                response = httpClient.execute(httpPost);
                int result = response.getStatusLine().getStatusCode();
                // Any status other than 200 leaves the block and returns null without posting
                // message 10.
                if (result == 200) {
                    String message = EntityUtils.toString(response.getEntity(), "utf-8");
                    Log.e("test", "IsOk");
                    return message;
                }
            }
        } catch (Exception e) {
            Log.e("test", "出错了：" + e);
            Declare declare = ConfigParameter.declare;
            Message msg = declare.getHandler().obtainMessage();
            msg.what = 10; //结束网络请求！
            msg.sendToTarget();
        } finally {

            if (mpEntity != null) {
                try {
                    mpEntity.consumeContent();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 上传图片
     * @param file 要上传的文件
     */
    public static String uploadPictureToServer(final String url, final HttpClient httpClient,
                                                             final File file, final Handler handler) {
        // All work runs on a new thread and the method returns null at once; the caller learns the
        // outcome only through the handler it passed in.
        new Thread(){
            @Override
            public void run() {
                HttpPost httpPost = new HttpPost(url);
                MultipartEntity mpEntity = null;

                try {
                    mpEntity = new MultipartEntity();
                    // If the file is missing, the POST still goes out with an empty multipart body
                    // and no fileUse part.
                    if (file.exists()) {
                        FileBody body = new FileBody(file);
                        mpEntity.addPart("file", body);
                        mpEntity.addPart("fileUse", new StringBody("eventImage", Charset.forName("UTF-8"))
                        );
                    }
                    httpPost.setEntity(mpEntity);
                    Log.e("pre", "OK");
                    HttpResponse response = httpClient.execute(httpPost);
                    Log.e("after", "OK");


                    int result = response.getStatusLine().getStatusCode();
                    if (result == 200) {
                        String message = EntityUtils.toString(response.getEntity(), "utf-8");
                        // The 200 reply is parsed as JSON. Error type 0 sends what=100 with the
                        // saved file name; any other value sends what=101 with the server's error
                        // text.
                        NewCheckMessage ncm= JSONFunction.parseNewCheckMessage(message);
                        if (ncm.getErrorType() == 0) {
                            Message m = handler.obtainMessage();
                            m.obj = ncm.getSaveFileName();
                            m.what=100;
                            handler.sendMessage(m);

                        }
                        else
                        {
                            Message m = handler.obtainMessage();
                            m.obj = ncm.getErrorMessage();
                            m.what=101;
                            handler.sendMessage(m);
                        }
                        // A non-200 status sends nothing to the given handler, so the caller waits
                        // with no reply.
                        Log.e("test", "IsOk");

                    }
                } catch (Exception e) {
                    // An exception posts message 10 to the shared declare handler, not to the
                    // handler passed in.
                    Log.e("test", "出错了：" + e);
                    Declare declare = ConfigParameter.declare;
                    Message msg = declare.getHandler().obtainMessage();
                    msg.what = 10; //结束网络请求！
                    msg.sendToTarget();
                } finally {

                    if (mpEntity != null) {
                        try {
                            mpEntity.consumeContent();
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }.start();

        // Always null; the real result arrives later through the handler.
        return null;
    }

}
