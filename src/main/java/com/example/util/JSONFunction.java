/*
 * Turns server reply text into the app's bean objects with static parsers built on org.json. Most
 * parsers first read a top-level error_type and call jumpToLogin when it is 703, then carry on
 * reading the rest of the reply. Nested objects and arrays are often fetched as text with
 * getString or toString and parsed again, so a value works whether it arrives as real JSON or as a
 * JSON string. Parsers for a single object return null when anything throws, while most list
 * parsers create their list before the try and return it empty or partly filled. The login parsers
 * also fetch avatar bitmaps through HttpFunction with the caller's HttpClient, and both they and
 * jumpToLogin read shared state from ConfigParameter.declare.
 */
package com.example.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.bean.BmCheckMessage;
import com.example.bean.BmUserInfo;
import com.example.bean.CheckMessage;
import com.example.bean.CommentMessage;
import com.example.bean.EventMessage;
import com.example.bean.FriendGroup;
import com.example.bean.GroupMessage;
import com.example.bean.InitMessage;
import com.example.bean.LoginMessage;
import com.example.bean.MessageMessage;
import com.example.bean.NewCheckMessage;
import com.example.bean.PushBean;
import com.example.bean.StatusEvent;
import com.example.bean.TweetMessage;
import com.example.bean.UserMessage;
import com.example.beanUpload.Option;
import com.example.dream.LogActivity;
import com.example.dream.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, and every member is static, so nothing is shared between calls except what
 * ConfigParameter.declare holds. Callers pass the raw reply body, and the parsers assume it is a
 * JSON object, except helpParseEventMessageList, which expects a bare JSON array.
 */
public class JSONFunction {
    //解析初始化信息
    public static InitMessage parseInitMessage(String jsonStr){
        // Declared outside the try so the catch can set it to null; any exception, including a
        // missing key, makes the whole result null.
        InitMessage initMessage;
        try {
            initMessage = new InitMessage();
            JSONObject json = new JSONObject(jsonStr);
            // The text "notlogin" maps to user tag 0 and any other value maps to 1, so "abc" also
            // gives 1. JSONObject.get throws when user_tag is absent, and that ends in a null
            // result.
            if (json.get("user_tag").toString().equals("notlogin"))
                initMessage.setUserTag(0);
            else{
                initMessage.setUserTag(1);
            }
            // JSONObject.get throws for an absent key rather than returning null, so this test is
            // only reached when user_alias is present; a missing alias ends in the catch and the
            // method returns null. A JSON null is stored as the text "null".
            if(json.get("user_alias")!=null) {
                String userAlias = json.get("user_alias").toString();
                initMessage.setUserAlias(userAlias);
            }
            // Reading through toString and parseInt accepts error_type written as 5 or as "5".
            // Unlike the other parsers, this one does not react to 703.
            int error_type = Integer.parseInt(json.get("error_type").toString());
            initMessage.setErrorType(error_type);

        } catch (Exception e) {
            initMessage=null;
        }
        return initMessage;
    }

    public static NewCheckMessage parseNewCheckMessage(String jsonStr){
        // Declared outside the try so the catch can set it to null. Any exception, such as a
        // missing error_type or error_message, makes the result null.
        NewCheckMessage newCheckMessage;
        try {
            newCheckMessage = new NewCheckMessage();
            JSONObject json = new JSONObject(jsonStr);
            // The error type is stored before jumpToLogin runs, so a caller that gets an object
            // back can still see 703 in it.
            int error_type=json.getInt("error_type");
            newCheckMessage.setErrorType(error_type);
            // jumpToLogin only starts another activity and returns, so parsing goes on with the
            // same reply and the method still returns a filled object.
            if(error_type==703)
                jumpToLogin(1);
            String error_message = json.get("error_message").toString();
            newCheckMessage.setErrorMessage(error_message);
            // Optional fields are skipped when they are absent or JSON null, because a JSON null
            // reads back as the text "null". For example, "time": null leaves picTime at its
            // default.
            if(json.has("time")&&!json.get("time").toString().equals("null")){
                long m = json.getLong("time");
                newCheckMessage.setPicTime(m);
            }
            if(json.has("user_id")&&!json.get("user_id").toString().equals("null")){
                String user_id=json.get("user_id").toString();
                // Taking the text and then parseInt accepts user_id written as 12 or as "12". A
                // non-numeric value throws NumberFormatException, and the method returns null.
                newCheckMessage.setUser_id(Integer.parseInt(user_id));
            }
            // getString turns a JSON null into "null", so the same text test works for both absent
            // and null saveFileName.
            if(json.has("saveFileName")&&!json.getString("saveFileName").equals("null")){
                String saveFileName=json.getString("saveFileName");
                newCheckMessage.setSaveFileName(saveFileName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            newCheckMessage=null;
        }

        return newCheckMessage;
    }

    //解析单个团体信息
    public static GroupMessage parseSingleGroupMessage(String jsonStr){
        // Stays null when any step throws. With error_type other than 0, only the error fields are
        // filled.
        GroupMessage gm;
        try {
            gm=new GroupMessage();
            JSONObject json = new JSONObject(jsonStr);
            int error_type=json.getInt("error_type");
            gm.setErrorType(error_type);
            if(error_type==703)
                jumpToLogin(2);
            String error_message = json.getString("error_message");
            gm.setErrorMessage(error_message);
            // Events and group details are read only on success; a 703 reply, for example, returns
            // just the error fields.
            if(error_type==0){
                // The events text goes to helpParseEventMessageList, which catches its own errors,
                // so a malformed events array gives a shorter or empty list and not a null result.
                gm.setEventlist(helpParseEventMessageList(json.getString("events")));
                // Fetching with getString and parsing again accepts groups either as a nested
                // array or as a string that holds one.
                JSONArray splitgroup=new JSONArray(json.getString("groups"));
                // Only the first group is read. An empty groups array makes getJSONObject(0)
                // throw, and the method returns null.
                JSONObject group=splitgroup.getJSONObject(0);
                JSONObject associateuser=group.getJSONObject("associatedUser");
                // The owner's user id comes from the nested associatedUser object and not from the
                // top level.
                int user_id=associateuser.getInt("userId");
                gm.setUserId(user_id);

                String createTime=group.getString("createTime");
                gm.setCreateTime(createTime);
                String groupAvatar=group.getString("groupAvatar");
                // The stored path gets a fixed prefix, so "g1.png" becomes "images/avatar/g1.png";
                // the other parsers store avatar values exactly as received.
                groupAvatar="images/avatar/"+groupAvatar;
                gm.setAvatarPath(groupAvatar);
                String description=group.getString("description");
                gm.setDescription(description);
                int followsNum=group.getInt("followsNum");
                gm.setFollowsNum(followsNum);
                int groupId=group.getInt("groupId");
                gm.setGroupId(groupId);
                String groupName=group.getString("groupName");
                gm.setGroupName(groupName);
                String notice=group.getString("notice");
                gm.setNotice(notice);



            }
        } catch (Exception e) {
            e.printStackTrace();
            gm=null;
        }

        return gm;
    }
    //解析单个用户信息
    public static UserMessage parseSingleUserMessage(String jsonStr){
        // Becomes null when anything throws. Profile data is read only when error_type is 0.
        UserMessage um;
        try {
            um=new UserMessage();
            JSONObject json = new JSONObject(jsonStr);
            int error_type=json.getInt("error_type");
            um.setErrorType(error_type);
            if(error_type==703)
                jumpToLogin(3);
            String error_message = json.getString("error_message");
            um.setErrorMessage(error_message);
            if(error_type==0){
                // Two arrays feed two lists: events goes to the published list and applys to the
                // joined list, both through helpParseEventMessageList.
                um.setPubeventlist(helpParseEventMessageList(json.getString("events")));
                um.setJoineventlist(helpParseEventMessageList(json.getString("applys")));
                JSONObject user=new JSONObject(json.getString("user"));
                String name=user.getString("username");
                um.setUser_name(name);
                String avatarString=user.getString("avatar");
                um.setPicture_path(avatarString);
                String signature=user.getString("signature");
                um.setSignature(signature);
                int userId=user.getInt("userId");
                um.setUser_id(userId);
                // isFriend is read from the top-level reply and not from the user object. 0 means
                // not a friend, and any other number, such as 2, counts as a friend.
                int isfriend=json.getInt("isFriend");
                if(isfriend==0)
                    um.setFriend(false);
                else {
                    um.setFriend(true);
                }





            }
        } catch (Exception e) {
            e.printStackTrace();
            um=null;
        }

        return um;
    }
    //解析团体登陆
    public static LoginMessage parseGroupLoginMessage(String jsonStr,HttpClient httpClient){
        // Becomes null when anything throws, including a missing field inside a group or user
        // block that is present.
        LoginMessage loginMessage;
        try {
            loginMessage = new LoginMessage();
            JSONObject json = new JSONObject(jsonStr);
            int error_type = json.getInt("error_type");
            loginMessage.setErrorType(error_type);
            if(error_type==703)
                jumpToLogin(4);
            String error_message = json.get("error_message").toString();
            loginMessage.setErrorMessage(error_message);
            // The group and user blocks are independent: a reply may hold either, both or neither,
            // and a missing block leaves those LoginMessage fields untouched.
            if (json.has("group")) {
                GroupMessage gm=new GroupMessage();
                JSONObject group=new JSONObject(json.getString("group"));
                String approveTime=group.getString("approveTime");
                gm.setApproveTime(approveTime);
                String createTime=group.getString("createTime");
                gm.setCreateTime(createTime);
                // The key must match the server's spelling exactly; getString throws for a missing
                // key, which makes the whole result null.
                String decripitionImages=group.getString("decripitionImages");
                gm.setDecripitionImages(decripitionImages);
                String description=group.getString("description");
                gm.setDescription(description);
                int followsNum=group.getInt("followsNum");
                gm.setFollowsNum(followsNum);
                int groupId=group.getInt("groupId");
                gm.setGroupId(groupId);
                String groupName=group.getString("groupName");
                gm.setGroupName(groupName);
                String notice=group.getString("notice");
                gm.setNotice(notice);
                loginMessage.setGroupMessage(gm);


            }
            if (json.has("user")) {
                JSONObject user = new JSONObject(json.get("user").toString());
                int gender = user.getInt("gender");
                loginMessage.setGender(gender);
                int userId = user.getInt("userId");
                loginMessage.setUser_id(userId);
                String user_avatar = user.getString("avatar");
                // The avatar value is joined to a fixed server base address and fetched with the
                // caller's HttpClient through HttpFunction.getBitMap.
                Bitmap bitmap = HttpFunction.getBitMap("http://danshi.example/" + user_avatar, httpClient);
                if (bitmap == null) {
                    // A null bitmap from the fetch is replaced by the bundled default_avatar
                    // drawable, decoded with resources from ConfigParameter.declare, so the stored
                    // avatar is never null on this path.
                    Resources r = ConfigParameter.declare.getResources();
                    bitmap = BitmapFactory.decodeResource(r, R.drawable.default_avatar);
                }
                loginMessage.setAvatar(bitmap);

                String telephone = user.getString("telephone");
                loginMessage.setTelephone(telephone);
                String username = user.getString("username");
                loginMessage.setUsername(username);

            }


        } catch (Exception e) {
            e.printStackTrace();
            loginMessage = null;
        }
        return loginMessage;
    }

    //解析用户登陆
    public static LoginMessage parseLoginMessage(String jsonStr,HttpClient httpClient){
        // Becomes null when anything throws. It reads the same user block as
        // parseGroupLoginMessage, adds signature, and does not look for a group block.
        LoginMessage loginMessage;
        try {
            loginMessage = new LoginMessage();
            JSONObject json = new JSONObject(jsonStr);
            int error_type = json.getInt("error_type");
            loginMessage.setErrorType(error_type);
            if(error_type==703)
                jumpToLogin(5);
            String error_message = json.get("error_message").toString();
            loginMessage.setErrorMessage(error_message);
            // Without a user key, only the error fields are filled and the object is still
            // returned.
            if (json.has("user")) {
                JSONObject user = new JSONObject(json.get("user").toString());
                int gender = user.getInt("gender");
                loginMessage.setGender(gender);
                int userId = user.getInt("userId");
                loginMessage.setUser_id(userId);
                String user_avatar = user.getString("avatar");
                // Same avatar fetch as the group login. The default drawable is used whenever
                // HttpFunction.getBitMap returns null.
                Bitmap bitmap = HttpFunction.getBitMap("http://danshi.example/" + user_avatar, httpClient);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(ConfigParameter.declare.getResources(), R.drawable.default_avatar);
                }
                loginMessage.setAvatar(bitmap);

                String telephone = user.getString("telephone");
                loginMessage.setTelephone(telephone);
                String username = user.getString("username");
                loginMessage.setUsername(username);
                // signature is required once a user block exists; if it is missing, getString
                // throws and the whole result is null.
                String signature = user.getString("signature");
                loginMessage.setSignature(signature);
            }

        } catch (Exception e) {
            e.printStackTrace();
            loginMessage = null;
        }
        return loginMessage;
    }
    //解析注册消息
    public static CheckMessage parseCheckMessage(String jsonStr){
        // Reads only error_type and error_message. It becomes null when either is missing or not
        // valid.
        CheckMessage checkMessage;
        try {
            checkMessage = new CheckMessage();
            JSONObject json = new JSONObject(jsonStr);
            int error_type=json.getInt("error_type");
            checkMessage.setError_type(error_type);
            if(error_type==703)
                jumpToLogin(6);
            String error_message = json.get("error_message").toString();
            checkMessage.setError_message(error_message);

        } catch (Exception e) {
            e.printStackTrace();
            checkMessage=null;
        }

        return checkMessage;
    }

    //解析用户信息
    public static UserMessage parseUserMessage(String jsonStr,HttpClient httpClient) {
        // Created before the try, and the catch does nothing, so this method never returns null.
        // On failure the caller gets an object with the fields set before the failing key and
        // defaults after it.
        UserMessage um;
        um=new UserMessage();
        try {
            JSONObject json = new JSONObject(jsonStr);
            int error_type=json.getInt("error_type");
            // error_type is checked for 703 but is not stored in the returned object.
            if(error_type==703)
                jumpToLogin(7);
            String user=json.get("user").toString();
            JSONObject userobject=new JSONObject(user);
            int user_id=Integer.parseInt(userobject.get("userId").toString());
            um.setUser_id(user_id);
            String user_name=userobject.get("username").toString();
            um.setUser_name(user_name);
            String user_avatar=userobject.get("avatar").toString();
            // Unlike the login parsers, there is no default-avatar fallback, so whatever getBitMap
            // returns, null included, is stored.
            Bitmap bitmap=HttpFunction.getBitMap("http://danshi.example/" + user_avatar,httpClient);
            um.setUser_avatar(bitmap);
            String user_phone=userobject.get("telephone").toString();
            um.setUser_phone(user_phone);
            int user_gender=userobject.getInt("gender");
            um.setUser_gender(user_gender);

        } catch (Exception e) {
        }

        return um;
    }
    //解析新闻内容
    public static EventMessage parseEventMessage(String jsonStr,HttpClient httpClient) {
        // Becomes null when anything throws, including a malformed comment anywhere in the
        // comments array.
        EventMessage em;
        try {
            em = new EventMessage();
            JSONObject wrapJson = new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            em.setError_type(error_type);
            if(error_type==703)
                jumpToLogin(8);
            // is_praised sits at the top level beside event. 1 maps to true and any other number
            // to false.
            int is_praised = wrapJson.getInt("is_praised");
            em.setIs_praise(is_praised == 1 ? true : false);
            JSONObject json = new JSONObject(wrapJson.get("event").toString());
            String ori_image = json.get("originImage").toString();
            em.setOriginal_Picture(ori_image);
            String event_content = json.get("content").toString();
            em.setEvent_content(event_content);
            int praiseNum = json.getInt("praiseNum");
            em.setPraise_num(praiseNum);
            int commentNum = json.getInt("commentNum");
            // commentNum is first stored as bm_total; for category 1 it is replaced just below by
            // extra.total, so the final bm_total depends on the category.
            em.setBm_total(commentNum);
            String remark=json.getString("remarks");
            em.setRemark(remark);
            int type=json.getInt("type");
            em.setType(type);
            int category=json.getInt("category");
            // Only category 1 enables bm and reads the extra object. For other categories, extra
            // is not touched and may be absent.
            if(category==1)
                em.setBm_enable(true);
            else em.setBm_enable(false);
            if(category==1){
                JSONObject exJson=new JSONObject(json.getString("extra"));
                int bm_total=exJson.getInt("total");
                em.setBm_total(bm_total);
                int bm_num=exJson.getInt("applyNum");
                em.setBm_num(bm_num);
            }
            String event_location = json.get("activityLocation").toString();
            // A JSON null location reads as "null" and is swapped for a fixed placeholder text;
            // the time below uses the same rule with its own placeholder.
            if (!event_location.equals("null"))
                em.setEvent_location(event_location);
            else
                em.setEvent_location("地点待定");

            String activity_time = json.get("activityTime").toString();
            if (!activity_time.equals("null"))
                em.setEvent_time(activity_time);
            else
                em.setEvent_time("时间待定");
            // Going through toString and parseInt accepts eventId as a number or as a numeric
            // string.
            em.setEvent_id(Integer.parseInt(json.get("eventId").toString()));

            String event_time = json.get("postTime").toString();
            em.setPublish_time(event_time);
            String event_title = json.get("title").toString();
            em.setEvent_title(event_title);
            JSONObject jsonUser = new JSONObject(json.get("user").toString());
            String user_avatar = jsonUser.get("avatar").toString();
            em.setUser_avatar(user_avatar);
            String event_picture = json.get("image").toString();
            // A JSON null image becomes a null path, so callers can test the path for null instead
            // of comparing with "null".
            if (event_picture.equals("null"))
                em.setPicture_path(null);
            else
                em.setPicture_path(event_picture);
            // Only paths are kept here. The event bitmap, and each comment's user bitmap below,
            // are set to null, so the caller gets a path and no image.
            em.setEvent_picture(null);
            em.setUser_id(Integer.parseInt(jsonUser.get("userId").toString()));
            String user_name = jsonUser.get("username").toString();
            em.setUser_name(user_name);
            int user_type=jsonUser.getInt("userType");
            em.setUser_type(user_type);
            String commentlistStr = json.get("comments").toString();
            CommentMessage cm;
            List<CommentMessage> commentlist = new ArrayList<CommentMessage>();
            JSONObject jsonitem;
            // An empty comments array gives an empty list; a missing comments key throws and the
            // whole event becomes null.
            JSONArray jsonarray = new JSONArray(commentlistStr);
            for (int i = 0; i < jsonarray.length(); i++) {
                cm = new CommentMessage();
                jsonitem = (JSONObject) jsonarray.get(i);
                String comment_content = jsonitem.get("content").toString();
                cm.setComment_content(comment_content);
                // Comment and user ids go through toString and parseInt, so they may arrive as
                // numbers or as numeric strings.
                cm.setComment_id(Integer.parseInt(jsonitem.get("commentId").toString()));
                String comment_time = jsonitem.get("postTime").toString();
                cm.setComment_time(comment_time);
                String userStr = jsonitem.get("user").toString();
                JSONObject jsonUser2 = new JSONObject(userStr);
                String user_avatar2 = jsonUser2.get("avatar").toString();
                cm.setAvatar_path(user_avatar2);
                cm.setUser_avatar(null);
                cm.setUser_id(Integer.parseInt(jsonUser2.get("userId").toString()));
                String user_name2 = jsonUser2.get("username").toString();
                cm.setUser_name(user_name2);
                commentlist.add(cm);

            }
            em.setCommentlist(commentlist);
        } catch (Exception e) {
            e.printStackTrace();
            em = null;
        }
        return em;
    }

    //解析事件列表
    public static List<EventMessage> parseEventMessageList(String jsonStr)  {
        // The list is created before the try and the catch does not replace it, so a failure
        // returns the events already added, or an empty list if it fails before the loop.
        List<EventMessage> elist=new ArrayList<EventMessage>();
        try {
            JSONObject jsonObj=new JSONObject(jsonStr);
            int error_type=jsonObj.getInt("error_type");
            if(error_type==703)
                jumpToLogin(9);
            // The events array is fetched as text and parsed again, which accepts both a nested
            // array and a string that holds one.
            JSONArray jsonarray= new JSONArray(jsonObj.getString("events"));
            for(int i=0;i<jsonarray.length();i++){
                EventMessage em=new EventMessage();
                JSONObject json=(JSONObject)jsonarray.get(i);
                // Here commentNum goes to event_answernum, while parseEventMessage stores it in
                // bm_total.
                em.setEvent_answernum(Integer.parseInt(json.get("commentNum").toString()));
                String event_content=json.get("content").toString();
                em.setEvent_content(event_content);
                int category=json.getInt("category");
                if(category==1)
                    em.setBm_enable(true);
                else em.setBm_enable(false);
                em.setEvent_id(Integer.parseInt(json.get("eventId").toString()));
                String event_location=json.get("activityLocation").toString();
                if(!event_location.equals("null"))
                    em.setEvent_location(event_location);
                else em.setEvent_location("地点待定");
                String activity_time=json.get("activityTime").toString();
                if(!activity_time.equals("null"))
                    em.setEvent_time(activity_time);
                else em.setEvent_time("时间待定");
                String event_time=json.getString("postTime");
                em.setPublish_time(event_time);
                String event_title=json.getString("title");
                em.setEvent_title(event_title);
                // The image is tested through get().toString() so that JSON null maps to a null
                // path and not to the text "null".
                if(!json.get("image").toString().equals("null")) {
                    String event_picture = json.getString("image");
                    em.setPicture_path(event_picture);
                }
                else em.setPicture_path(null);
                JSONObject userJson=json.getJSONObject("user");
                // userId is read as a string and parsed, which works whether the server sends 7 or
                // "7".
                em.setUser_id(Integer.parseInt(userJson.getString("userId")));
                String user_name=userJson.getString("username");
                em.setUser_name(user_name);
                String user_avatar=userJson.getString("avatar");
                em.setUser_avatar(user_avatar);

                // bm_total and bm_num come from extra only for category 1; other categories leave
                // them at their defaults.
                if(category==1){
                    JSONObject exJson=new JSONObject(json.getString("extra"));
                    int bm_total=exJson.getInt("total");
                    em.setBm_total(bm_total);
                    int bm_num=exJson.getInt("applyNum");
                    em.setBm_num(bm_num);
                }
                int praise_num=json.getInt("praiseNum");
                em.setPraise_num(praise_num);
                int type=json.getInt("type");
                em.setType(type);
                elist.add(em);

            }
            // is_praised is a parallel array whose entry i belongs to events[i]. For example,
            // [1,0] marks the first event praised and the second not. A shorter array throws after
            // the earlier flags are set, and the list is still returned.
            JSONArray jsonarray2= new JSONArray(jsonObj.getString("is_praised"));
            for(int i=0;i<elist.size();i++){
                EventMessage se=elist.get(i);
                se.setIs_praise(jsonarray2.getInt(i)==1?true:false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elist;

    }

    //解析评论列表
    public static List<CommentMessage> parseCommentMessageList(String jsonStr,HttpClient httpClient){
        // Unlike the event list parsers, this one returns null on any failure instead of a partial
        // list.
        List<CommentMessage> cmlist;
        CommentMessage cm;
        try {
            cmlist = new ArrayList<CommentMessage>();
            JSONObject wrapJson = new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(10);
            // Comments are read from the top-level comments key; an empty array gives an empty,
            // non-null list.
            JSONArray jsonarray = new JSONArray(wrapJson.get("comments").toString());
            for (int i = 0; i < jsonarray.length(); i++) {
                cm = new CommentMessage();
                JSONObject json = (JSONObject) jsonarray.get(i);
                cm.setComment_id(Integer.parseInt(json.get("commentId").toString()));
                String comment_content = json.get("content").toString();
                cm.setComment_content(comment_content);
                String comment_time = json.get("postTime").toString();
                cm.setComment_time(comment_time);
                String user = json.get("user").toString();
                JSONObject json_user = new JSONObject(user);
                cm.setUser_id(Integer.parseInt(json_user.get("userId").toString()));
                String user_name = json_user.get("username").toString();
                cm.setUser_name(user_name);
                // gender is kept as text here, while the user parsers store it as an int.
                String user_gender=json_user.get("gender").toString();
                cm.setUser_gender(user_gender);
                String user_avatar = json_user.get("avatar").toString();
                // The bitmap is left null and only the avatar path is kept on the comment.
                cm.setUser_avatar(null);
                cm.setAvatar_path(user_avatar);
                cmlist.add(cm);

            }
        } catch (Exception e) {
            e.printStackTrace();
            cmlist=null;
        }
        return cmlist;
    }

    //解析消息列表
    public static List<MessageMessage> parseMessageMessageList(String jsonStr,HttpClient httpClient){
        // Returns null on any failure. The array is read from the key message, in the singular.
        List<MessageMessage> mlist;
        MessageMessage mm;
        try {
            mlist = new ArrayList<MessageMessage>();
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(11);
            JSONArray jsonarray = new JSONArray(wrapJson.get("message").toString());
            for (int i = 0; i < jsonarray.length(); i++) {
                mm = new MessageMessage();
                JSONObject json= (JSONObject) jsonarray.get(i);
                int message_id=json.getInt("messageId");
                mm.setMessage_id(message_id);
                int status=json.getInt("status");
                mm.setStatus(status);
                String comment_time=json.get("postTime").toString();
                mm.setComment_time(comment_time);
                int type=json.getInt("type");
                mm.setType(type);
                // Every item must have an extra object with username and avatar; a missing one
                // makes the whole result null.
                JSONObject exJson=new JSONObject(json.getString("extra"));
                String username=exJson.getString("username");
                mm.setUsername(username);
                // The event id key is spelled eventID here. Items without it keep the default
                // event id.
                if(exJson.has("eventID")) {
                    int eventId = exJson.getInt("eventID");
                    mm.setEvent_id(eventId);
                }
                String avatar=exJson.getString("avatar");
                mm.setAvatar_path(avatar);
                mlist.add(mm);

            }
        } catch (Exception e) {
            e.printStackTrace();
            mlist=null;
        }
        return mlist;
    }
    public static List<FriendGroup> parseFriendGroupListMessage(String jsonStr){
        // Returns null when userGroups is absent or anything throws; otherwise it returns the list
        // of groups.
        try {
            JSONObject wrapJson = new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(12);
            if(wrapJson.has("userGroups")) {
                List<FriendGroup> friendGroupList = new ArrayList<FriendGroup>();
                // One FriendGroup is built per entry, in server order, and that order is what
                // lines them up with the users array below.
                JSONArray userGroupsJson = new JSONArray(wrapJson.getString("userGroups"));
                for (int i = 0; i < userGroupsJson.length(); i++) {
                    FriendGroup fg = new FriendGroup();
                    JSONObject json = (JSONObject) userGroupsJson.get(i);
                    int groupID = json.getInt("groupID");
                    fg.setGroupID(groupID);
                    String groupName = json.getString("groupName");
                    fg.setGroupName(groupName);
                    friendGroupList.add(fg);

                }
                // users is a parallel array of arrays: users[i] lists the members of the group at
                // index i. For example, two groups need at least two inner arrays.
                if(wrapJson.has("users")==true) {
                    JSONArray users = new JSONArray(wrapJson.getString("users"));
                    for (int i = 0; i < friendGroupList.size(); i++) {
                        // With fewer inner arrays than groups, getJSONArray throws and the whole
                        // result becomes null; extra inner arrays are ignored.
                        JSONArray innerUsers = users.getJSONArray(i);
                        List<UserMessage> userList = new ArrayList<UserMessage>();
                        for (int j = 0; j < innerUsers.length(); j++) {
                            UserMessage um = new UserMessage();
                            JSONObject userJson = (JSONObject) innerUsers.get(j);
                            String name = userJson.getString("username");
                            um.setUser_name(name);
                            String avatarString = userJson.getString("avatar");
                            um.setPicture_path(avatarString);
                            int userId = userJson.getInt("userId");
                            um.setUser_id(userId);
                            // userType is optional, and users without it keep the default type.
                            if(userJson.has("userType")) {
                                int type = userJson.getInt("userType");
                                um.setUserType(type);
                            }
                            userList.add(um);
                        }
                        friendGroupList.get(i).setUserMessageList(userList);
                    }
                    // Both returns hand back the same list. Without a users key, the groups come
                    // back with no member list set.
                    return friendGroupList;
                }
                return friendGroupList;
            }
            else return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
    /**解析个人动态消息**/
    public static List<TweetMessage> parseTweetMessageList(String jsonStr){
        // Returns null on any failure and otherwise a list in the order of the tweets array; an
        // empty array gives an empty list.
        try{
            List<TweetMessage> list=new ArrayList<TweetMessage>();
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(13);
            JSONArray tweetJson=new JSONArray(wrapJson.getString("tweets"));
            for(int i=0;i<tweetJson.length();i++) {
                TweetMessage tm = new TweetMessage();
                JSONObject json = (JSONObject) tweetJson.get(i);
                String content = json.getString("content");
                tm.setContent(content);
                int opposeNum = json.getInt("opposeNum");
                tm.setOpposeNum(opposeNum);
                String postTime = json.getString("postTime");
                tm.setPostTime(postTime);
                int praiseNum = json.getInt("praiseNum");
                tm.setPraiseNum(praiseNum);
                int tweetId = json.getInt("tweetId");
                tm.setTweetId(tweetId);
                list.add(tm);
            }
            return list;
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    //解析报名用户的报名列表
    public static ArrayList<StatusEvent> parseBmStatusUserMessageList(String jsonStr,HttpClient httpClient){
        // Created before the try and returned after the catch, so a failure returns the applies
        // already parsed, or an empty list if it fails before the loop.
        ArrayList<StatusEvent> events=new ArrayList<StatusEvent>();
        StatusEvent statusEvent;
        try {
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(14);
            JSONArray jsonarray=new JSONArray(wrapJson.get("applys").toString());
            for(int i=0;i<jsonarray.length();i++){
                statusEvent=new StatusEvent();
                JSONObject json=(JSONObject)jsonarray.get(i);
                // Each apply holds its own id, post time, status, image path and code, plus a
                // nested event object for the event's details.
                statusEvent.setBm_id(Integer.parseInt(json.get("applyID").toString()));
                // The nested event is copied by parsing its text again; only the copy's fields are
                // read.
                JSONObject eventJson=new JSONObject(json.getJSONObject("event").toString());
                String title=eventJson.get("title").toString();
                statusEvent.setEvent_title(title);
                String remark=eventJson.getString("remarks");
                statusEvent.setRemark(remark);
                int id=eventJson.getInt("eventId");
                statusEvent.setEvent_id(id);
                String location=eventJson.get("activityLocation").toString();
                // A JSON null location or time is replaced with a fixed placeholder text, the same
                // rule as in the event parsers.
                if(!location.equals("null")) {
                    statusEvent.setEvent_location(location);}
                else statusEvent.setEvent_location("地点待定");
                String event_time=eventJson.get("activityTime").toString();
                if(!event_time.equals("null")){ statusEvent.setEvent_time(event_time);}
                else statusEvent.setEvent_time("时间待定");
                String time=json.get("postTime").toString();
                statusEvent.setPost_time(time);
                // The apply's status text is stored as event_use without conversion.
                String status=json.get("status").toString();
                statusEvent.setEvent_use(status);
                String image=eventJson.getString("image");
                statusEvent.setPic_url(image);

                // imgPath from the apply is stored as weima_url, and the code below is stored as
                // check_num, both as text.
                String weima_url=json.get("imgPath").toString();
                statusEvent.setWeima_url(weima_url);

                String num=json.get("code").toString();
                statusEvent.setCheck_num(num);
                events.add(statusEvent);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }
    //解析问卷消息
    public static StatusEvent parseInvitePublisherMessage(String jsonStr){
        // Becomes null when anything throws, including missing extra data for category 1 or 2.
        StatusEvent statusEvent;
        try{
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(15);

            JSONObject json=new JSONObject(wrapJson.getString("event"));
            statusEvent=new StatusEvent();
            // Here there is no placeholder: a JSON null location or time is stored as the text
            // "null".
            String location=json.getString("activityLocation");
            statusEvent.setEvent_location(location);
            String time=json.getString("activityTime");
            statusEvent.setEvent_time(time);
            String title=json.getString("title");
            statusEvent.setEvent_title(title);
            String remark=json.getString("remarks");
            statusEvent.setRemark(remark);
            int type=json.getInt("type");
            statusEvent.setEvent_type(type);
            String content=json.getString("content");
            statusEvent.setEvent_content(content);
            String image=json.getString("image");
            statusEvent.setPic_url(image);
            int category=json.getInt("category");
            statusEvent.setCategory(category);
            // eventId is read as a string and parsed, so it may be sent as a number or as a
            // numeric string.
            statusEvent.setEvent_id(Integer.parseInt(json.getString("eventId")));
            /**报名或问卷的具体信息从这里设置**/
            if(category==0);
            else if(category==1){
                // Category 1 reads applyNum into peo_num and total into total_num. Category 0 and
                // any category other than 0, 1 or 2 read no extra data.
                JSONObject exJson=new JSONObject(json.getString("extra"));
                int peo_num=exJson.getInt("applyNum");
                statusEvent.setPeo_num(peo_num);
                int total_num=exJson.getInt("total");
                statusEvent.setTotal_num(total_num);

            }
            else if(category==2){
                // Category 2 reads total into ans_total and builds an option per entry in options.
                JSONObject exJson=new JSONObject(json.getString("extra"));
                int ans_total=exJson.getInt("total");
                statusEvent.setAns_total(ans_total);
                JSONArray optionArray=new JSONArray(exJson.getString("options"));
                List<Option> optionlist=new ArrayList<Option>();
                int ans_num=0;
                for(int j=0;j<optionArray.length();j++){
                    JSONObject optionJson=optionArray.getJSONObject(j);
                    Option option=new Option();
                    int choiceNum=optionJson.getInt("choiceNum");
                    option.setChoiceNum(choiceNum);
                    // peo_num becomes the sum of all choiceNum values. For example, options with
                    // 3, 5 and 0 choices give peo_num 8.
                    ans_num+=choiceNum;
                    option.setDescription(optionJson.getString("description"));
                    optionlist.add(option);
                }
                statusEvent.setOptionList(optionlist);
                statusEvent.setPeo_num(ans_num);
            }


        } catch (Exception e) {
            e.printStackTrace();
            statusEvent=null;
        }
        return statusEvent;

    }

    //解析发起人的报名列表
    public static ArrayList<StatusEvent> parseBmStatusPublisherMessageList(String jsonStr,HttpClient httpClient){
        // Created before the try, so a failure returns the events parsed so far or an empty list,
        // never null.
        ArrayList<StatusEvent> events=new ArrayList<StatusEvent>();
        StatusEvent statusEvent;
        try{
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(16);
            JSONArray jsonarray=new JSONArray(wrapJson.getString("events"));
            for(int i=0;i<jsonarray.length();i++){
                statusEvent=new StatusEvent();
                JSONObject json=(JSONObject)jsonarray.get(i);
                // As in parseInvitePublisherMessage, a JSON null location or time is stored as the
                // text "null", with no placeholder.
                String location=json.getString("activityLocation");
                statusEvent.setEvent_location(location);
                String time=json.getString("activityTime");
                statusEvent.setEvent_time(time);
                String title=json.getString("title");
                statusEvent.setEvent_title(title);
                String remark=json.getString("remarks");
                statusEvent.setRemark(remark);
                int type=json.getInt("type");
                statusEvent.setEvent_type(type);
                String content=json.getString("content");
                statusEvent.setEvent_content(content);
                String image=json.getString("image");
                statusEvent.setPic_url(image);
                int category=json.getInt("category");
                statusEvent.setCategory(category);
                statusEvent.setEvent_id(Integer.parseInt(json.getString("eventId")));
                /**报名或问卷的具体信息从这里设置**/
                if(category==0){

                }
                else if(category==1){
                    // Same category rules as parseInvitePublisherMessage: category 1 fills peo_num
                    // and total_num from extra.
                    JSONObject exJson=new JSONObject(json.getString("extra"));
                    int peo_num=exJson.getInt("applyNum");
                    statusEvent.setPeo_num(peo_num);
                    int total_num=exJson.getInt("total");
                    statusEvent.setTotal_num(total_num);

                }
                else if(category==2){
                    // Category 2 builds the option list, and the summing loop below fills peo_num.
                    JSONObject exJson=new JSONObject(json.getString("extra"));
                    int ans_total=exJson.getInt("total");
                    statusEvent.setAns_total(ans_total);
                    JSONArray optionArray=new JSONArray(exJson.getString("options"));
                    List<Option> optionlist=new ArrayList<Option>();
                    int ans_num=0;
                    for(int j=0;j<optionArray.length();j++){
                        JSONObject optionJson=optionArray.getJSONObject(j);
                        Option option=new Option();
                        int choiceNum=optionJson.getInt("choiceNum");
                        option.setChoiceNum(choiceNum);
                        // For example, choiceNum values 2 and 4 give peo_num 6 and a two-item
                        // option list.
                        ans_num+=choiceNum;
                        option.setDescription(optionJson.getString("description"));
                        optionlist.add(option);
                    }
                    statusEvent.setOptionList(optionlist);
                    statusEvent.setPeo_num(ans_num);

                }

                // An event is added only after its category data is read, so a failing event is
                // left out while earlier ones stay.
                events.add(statusEvent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    //解析收藏事件
    public static ArrayList<StatusEvent> parseCollectEventList(String jsonStr,HttpClient httpClient){
        // Created before the try, so a failure returns the events collected so far or an empty
        // list.
        ArrayList<StatusEvent> events=new ArrayList<StatusEvent>();
        StatusEvent statusEvent;
        try{
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(17);
            JSONArray jsonarray=new JSONArray(wrapJson.getString("events"));
            for(int i=0;i<jsonarray.length();i++){
                statusEvent=new StatusEvent();
                JSONObject json=(JSONObject)jsonarray.get(i);
                String location=json.getString("activityLocation");
                statusEvent.setEvent_location(location);
                // Only location, image, time, title and id are read; other StatusEvent fields keep
                // their defaults.
                String image=json.getString("image");
                statusEvent.setPic_url(image);
                String time=json.getString("activityTime");
                statusEvent.setEvent_time(time);
                String title=json.get("title").toString();
                statusEvent.setEvent_title(title);
                String event_id=json.getString("eventId");
                statusEvent.setEvent_id(Integer.parseInt(event_id));

                events.add(statusEvent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }
    public static List<BmUserInfo> parseBmUserInfoList(String jsonStr,HttpClient httpClient){
        // Created before the try, so a failure returns the users parsed so far or an empty list.
        List<BmUserInfo> users=new ArrayList<BmUserInfo>();
        BmUserInfo bmUserInfo;
        try{
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(18);
            JSONArray jsonarray=new JSONArray(wrapJson.get("applys").toString());
            for(int i=0;i<jsonarray.length();i++){
                bmUserInfo=new BmUserInfo();
                JSONObject json=(JSONObject)jsonarray.get(i);

                String postTime=json.getString("postTime");
                bmUserInfo.setPostTime(postTime);
                // Each apply's name, status and telephone are read as text through
                // get().toString(), so numbers are stored in text form.
                String name= json.get("name").toString();
                bmUserInfo.setUser_name(name);
                String status=json.get("status").toString();
                bmUserInfo.setEvent_use(status);
                String telephone=json.get("telephone").toString();
                bmUserInfo.setUser_phone(telephone);
                users.add(bmUserInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }
    //解析检票信息
    public static BmCheckMessage parseCheckBm(String jsonStr,HttpClient httpClient){
        // Becomes null when anything throws, including a missing error_message in a failure reply.
        JSONObject json;
        BmCheckMessage bm;
        try{
            json=new JSONObject(jsonStr);
            bm=new BmCheckMessage();
            int error_type=json.getInt("error_type");
            if(error_type==703)
                jumpToLogin(19);
            // Only error_type 0 counts as success. Any other value, 703 included, takes the else
            // branch.
            if(error_type==0){
                JSONObject userJson=new JSONObject(json.get("apply").toString());
                // A check result of 1 marks success and carries the apply's name and post time.
                bm.setChecksresult(1);
                String name=userJson.get("name").toString();
                bm.setName(name);
                String time=userJson.get("postTime").toString();
                bm.setTime(time);
            }
            else{
                // A check result of 0 marks failure and carries the server's error_message.
                bm.setChecksresult(0);
                String errormessage=json.get("error_message").toString();
                bm.setErrormessage(errormessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bm=null;
        }
        return bm;
    }

    public static List<EventMessage> helpParseEventMessageList(String jsonStr)  {
        // Takes a bare JSON array, not the wrapped reply, and does no error_type or 703 check. The
        // list is created before the try, so bad input gives a partial or empty list.
        List<EventMessage> elist=new ArrayList<EventMessage>();
        try {
            JSONArray jsonarray= new JSONArray(jsonStr);
            for(int i=0;i<jsonarray.length();i++){
                EventMessage em=new EventMessage();
                JSONObject json=(JSONObject)jsonarray.get(i);
                // commentNum and content are optional here, unlike in parseEventMessageList,
                // because the group and user replies may leave them out.
                if(json.has("commentNum"))
                    em.setEvent_answernum(Integer.parseInt(json.get("commentNum").toString()));
                if(json.has("content")) {
                    String event_content = json.get("content").toString();
                    em.setEvent_content(event_content);
                }
                int category=json.getInt("category");
                if(category==1)
                    em.setBm_enable(true);
                else em.setBm_enable(false);
                em.setEvent_id(Integer.parseInt(json.get("eventId").toString()));
                String event_location=json.get("activityLocation").toString();
                if(!event_location.equals("null"))
                    em.setEvent_location(event_location);
                else em.setEvent_location("地点待定");
                String activity_time=json.get("activityTime").toString();
                if(!activity_time.equals("null"))
                    em.setEvent_time(activity_time);
                else em.setEvent_time("时间待定");
                String event_time=json.getString("postTime");
                em.setPublish_time(event_time);
                String event_title=json.getString("title");
                em.setEvent_title(event_title);
                if(!json.get("image").toString().equals("null")) {
                    String event_picture = json.getString("image");
                    em.setPicture_path(event_picture);
                }
                else em.setPicture_path(null);
                // user is optional; without it the event keeps its default user id, name and
                // avatar.
                if(json.has("user")){
                    JSONObject userJson=json.getJSONObject("user");
                    em.setUser_id(Integer.parseInt(userJson.getString("userId")));
                    String user_name=userJson.getString("username");
                    em.setUser_name(user_name);
                    String user_avatar=userJson.getString("avatar");
                    em.setUser_avatar(user_avatar);
                }

                // extra is read only for category 1, so other categories may leave it out.
                if(category==1){
                    JSONObject exJson=new JSONObject(json.getString("extra"));
                    int bm_total=exJson.getInt("total");
                    em.setBm_total(bm_total);
                    int bm_num=exJson.getInt("applyNum");
                    em.setBm_num(bm_num);
                }
                int praise_num=json.getInt("praiseNum");
                em.setPraise_num(praise_num);
                int type=json.getInt("type");
                em.setType(type);
                elist.add(em);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elist;

    }

    //解析好友列表
    public static List<UserMessage> parseFriendList(String jsonStr) {
        // Created before the try, so a failure returns the friends parsed so far or an empty list.
        List<UserMessage> friendList = new ArrayList<UserMessage>();
        try {
            JSONObject wrapJson = new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(20);
            JSONArray jsonarray = new JSONArray(wrapJson.getString("users"));
            for (int i = 0; i < jsonarray.length(); i++) {
                UserMessage um = new UserMessage();
                JSONObject userObject = jsonarray.getJSONObject(i);
                String name = userObject.getString("username");
                um.setUser_name(name);
                String avatarString = userObject.getString("avatar");
                um.setPicture_path(avatarString);
                int userId = userObject.getInt("userId");
                um.setUser_id(userId);
                // userType is optional; entries without it keep the default type.
                if(userObject.has("userType")) {
                    int type = userObject.getInt("userType");
                    um.setUserType(type);
                }
                friendList.add(um);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendList;
    }

    //解析邀请
    public static StatusEvent parseInviteMessage(String jsonStr){
        // Becomes null when anything throws. Unlike the other event parsers, extra is read for
        // every category, so a reply without it gives null.
        JSONObject json;
        StatusEvent eventMessage;
        try{
            JSONObject jsonObj=new JSONObject(jsonStr);
            int error_type=jsonObj.getInt("error_type");
            if(error_type==703)
                jumpToLogin(21);
            json=new JSONObject(jsonObj.getString("event"));
            eventMessage=new StatusEvent();
            // eventId is read as text and parsed, so it may be sent as a number or as a numeric
            // string.
            String event_id=json.get("eventId").toString();
            eventMessage.setEvent_id(Integer.parseInt(event_id));
            String event_location=json.get("activityLocation").toString();
            if(!event_location.equals("null"))
                eventMessage.setEvent_location(event_location);
            else eventMessage.setEvent_location("地点待定");
            String activity_time=json.get("activityTime").toString();
            if(!activity_time.equals("null"))
                eventMessage.setEvent_time(activity_time);
            else eventMessage.setEvent_time("时间待定");
            // The publisher is kept as a nested UserMessage with name, avatar path and id.
            JSONObject userJson=new JSONObject(json.getString("user"));
            UserMessage um=new UserMessage();
            String name=userJson.getString("username");
            um.setUser_name(name);
            String avatarString=userJson.getString("avatar");
            um.setPicture_path(avatarString);
            int userId=userJson.getInt("userId");
            um.setUser_id(userId);
            eventMessage.setUserMessage(um);
            String event_time=json.getString("postTime");
            eventMessage.setPost_time(event_time);
            String event_title=json.getString("title");
            eventMessage.setEvent_title(event_title);
            eventMessage.setEvent_content(json.getString("content"));
            // extra must hold total and options, whatever the category.
            JSONObject exJson=new JSONObject(json.getString("extra"));
            int ans_total=exJson.getInt("total");
            eventMessage.setAns_total(ans_total);
            JSONArray optionArray=new JSONArray(exJson.getString("options"));
            List<Option> optionlist=new ArrayList<Option>();
            // Only each option's description is read; choiceNum is not read here, so the options
            // keep their default counts.
            for(int j=0;j<optionArray.length();j++){
                JSONObject optionJson=optionArray.getJSONObject(j);
                Option option=new Option();
                option.setDescription(optionJson.getString("description"));
                optionlist.add(option);
            }
            eventMessage.setOptionList(optionlist);



        } catch (Exception e) {
            e.printStackTrace();
            eventMessage=null;
        }
        return eventMessage;
    }

    //解析邀请列表
    public static List<StatusEvent> parseInviteMessageList(String jsonStr){
        // Created before the try, so a failure returns the invites parsed so far or an empty list.
        List<StatusEvent> events=new ArrayList<StatusEvent>();
        try {
            JSONObject jsonObj=new JSONObject(jsonStr);
            int error_type=jsonObj.getInt("error_type");
            if(error_type==703)
                jumpToLogin(22);
            JSONArray jsonarray= new JSONArray(jsonObj.getString("events"));
            for(int i=0;i<jsonarray.length();i++){
                StatusEvent eventMessage=new StatusEvent();
                JSONObject json=(JSONObject)jsonarray.get(i);
                eventMessage.setEvent_id(Integer.parseInt(json.get("eventId").toString()));
                String event_location=json.get("activityLocation").toString();
                if(!event_location.equals("null"))
                    eventMessage.setEvent_location(event_location);
                else eventMessage.setEvent_location("地点待定");
                String activity_time=json.get("activityTime").toString();
                if(!activity_time.equals("null"))
                    eventMessage.setEvent_time(activity_time);
                else eventMessage.setEvent_time("时间待定");
                JSONObject userJson=new JSONObject(json.getString("user"));
                UserMessage um=new UserMessage();
                String name=userJson.getString("username");
                um.setUser_name(name);
                String avatarString=userJson.getString("avatar");
                um.setPicture_path(avatarString);
                int userId=userJson.getInt("userId");
                um.setUser_id(userId);
                eventMessage.setUserMessage(um);
                String event_time=json.getString("postTime");
                eventMessage.setPost_time(event_time);
                String event_title=json.getString("title");
                eventMessage.setEvent_title(event_title);
                eventMessage.setEvent_content(json.getString("content"));
                // Every invite must have extra with total and options; a bad one ends the loop,
                // but earlier invites stay in the list.
                JSONObject exJson=new JSONObject(json.getString("extra"));
                int ans_total=exJson.getInt("total");
                eventMessage.setAns_total(ans_total);
                JSONArray optionArray=new JSONArray(exJson.getString("options"));
                List<Option> optionlist=new ArrayList<Option>();
                for(int j=0;j<optionArray.length();j++){
                    JSONObject optionJson=optionArray.getJSONObject(j);
                    Option option=new Option();
                    option.setDescription(optionJson.getString("description"));
                    optionlist.add(option);
                }
                eventMessage.setOptionList(optionlist);

                events.add(eventMessage);

            }

            // replys is a parallel array: entry i is the reply value for events[i]. For example,
            // [0,2] gives the first invite 0 and the second 2. A shorter array throws after the
            // earlier values are set.
            JSONArray jsonarray2= new JSONArray(jsonObj.getString("replys"));
            for(int i=0;i<events.size();i++){
                StatusEvent se=events.get(i);
                se.setReply(jsonarray2.getInt(i));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;

    }

    //解析好友列表
    public static ArrayList<UserMessage> parseFriendMessageList(String jsonStr){
        // Created before the try, so a failure returns the friends parsed so far or an empty list.
        // Unlike parseFriendList, telephone and gender are required.
        ArrayList<UserMessage> friends=new ArrayList<UserMessage>();
        UserMessage userMessage;
        try {
            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(23);
            JSONArray jsonarray=new JSONArray(wrapJson.getString("users"));
            for(int i=0;i<jsonarray.length();i++){
                userMessage=new UserMessage();
                JSONObject json=(JSONObject)jsonarray.get(i);
                String user_name=json.getString("username");
                userMessage.setUser_name(user_name);
                String user_telephone=json.getString("telephone");
                userMessage.setUser_phone(user_telephone);
                int user_gender=json.getInt("gender");
                userMessage.setUser_gender(user_gender);
                String avatar=json.getString("avatar");
                userMessage.setPicture_path(avatar);
                int user_id=json.getInt("userId");
                userMessage.setUser_id(user_id);
                friends.add(userMessage);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friends;
    }

    //解析推荐用户列表
    public static ArrayList<UserMessage> parseRecommendGroupList(String jsonStr){
        // Created before the try, so a failure returns the entries parsed so far or an empty list.
        ArrayList<UserMessage> groups=new ArrayList<UserMessage>();
        UserMessage userMessage;
        try {

            JSONObject wrapJson=new JSONObject(jsonStr);
            int error_type=wrapJson.getInt("error_type");
            if(error_type==703)
                jumpToLogin(24);
            JSONArray jsonarray=new JSONArray(wrapJson.getString("users"));
            for(int i=0;i<jsonarray.length();i++){
                userMessage=new UserMessage();
                JSONObject json=(JSONObject)jsonarray.get(i);
                // The name key here is userName, in camel case, not the username used by the other
                // user parsers.
                String user_name=json.getString("userName");
                userMessage.setUser_name(user_name);
                // reason is required and stored on the UserMessage.
                String reason=json.getString("reason");
                userMessage.setReason(reason);
                String avatar=json.getString("avatar");
                userMessage.setPicture_path(avatar);
                int user_id=json.getInt("userId");
                userMessage.setUser_id(user_id);
                groups.add(userMessage);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;

    }

    //解析推送消息
    public static PushBean parsePushBean(String jsonStr){
        // Becomes null when anything throws, such as a missing type. This parser reads no
        // error_type.
        PushBean bean;
        try{
            bean=new PushBean();
            JSONObject json=new JSONObject(jsonStr);
            int type=json.getInt("type");
            bean.setType(type);
            // content is optional, and without it the bean carries only its type.
            if(json.has("content")){
                String content=json.getString("content");
                // An empty content string is skipped before parsing, because new JSONObject("")
                // would throw and null the whole bean.
                if(!content.equals("")) {
                    JSONObject message = new JSONObject(content);
                    // messagesNum wins: when content holds both messagesNum and username, only the
                    // number is read.
                    if (message.has("messagesNum")) {
                        int messageNum = message.getInt("messagesNum");
                        bean.setMessageNum(messageNum);
                    } else if (message.has("username")) {
                        String username = message.getString("username");
                        bean.setUsername(username);
                    }
                }
            }


        }catch(Exception e){
            e.printStackTrace();
            bean=null;
        }
        return bean;

    }



    /**
     * Called from every parser when error_type is 703, before the rest of the reply is read. It
     * opens LogActivity with extra "toast" = 1 and finishes the active activity unless that
     * activity is a LogActivity. The argument i is never read, so each caller passes its own
     * distinct number.
     */
    public static void jumpToLogin(int i){
        // The activity comes from ConfigParameter.declare at the moment of the call, so the result
        // depends on what that shared state reports then.
        Activity activity=ConfigParameter.declare.getActiveMenu();
        // Skipping when the current screen is already a LogActivity keeps a second login screen
        // from being stacked on top of it.
        if(!(activity instanceof LogActivity)) {
            Intent mainIntent = new Intent(activity, LogActivity.class);
            mainIntent.putExtra("toast", 1);
            activity.startActivity(mainIntent);
            // overridePendingTransition applies to the startActivity just before it, so it has to
            // stay after that call and before finish.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        }
    }





}
