/*
 * Serializable, cloneable holder for one group: its id, name, description, notice, initator
 * string, follower count, linked users, approval state, timestamps, an event list and error
 * fields. clone makes a field-by-field shallow copy, so the copy shares the same event list,
 * UserMessage objects and Bitmap with the original. Approval state is stored as a plain int, and
 * the APPROVED_ constants supply the values for it.
 */
package com.example.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class GroupMessage implements Serializable, Cloneable
{
	private int userId;
	private static final long serialVersionUID = 1L;
	/**
	 * errorType and errorMessage are set independently; neither setter changes the other.
	 */
	int errorType;
	/**
	 * Stored and returned by reference, so a clone and its original see the same list and each
	 * other's changes to it.
	 */
	private List<EventMessage> eventlist;
	public List<EventMessage> getEventlist() {
		return eventlist;
	}

	public void setEventlist(List<EventMessage> eventlist) {
		this.eventlist = eventlist;
	}

	private String avatarPath;
	private Bitmap groupAvatar;

	/**
	 * Object.clone copies every field as is: ints are copied by value and Strings are shared
	 * immutably, while the list, Bitmap and UserMessage references point to the same objects as
	 * before.
	 */
	@Override
	public Object clone()
	{
		GroupMessage o = null;
		try
		{
			// Cannot throw here because the class implements Cloneable, so the catch branch and
			// its null result are not reached in practice.
			o = (GroupMessage) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	String errorMessage;
	/**
	 * 群号
	 */
	private int groupId;
	/**
	 * 群名
	 */
	private String groupName;
	
	private String description;
	/**
	 * 描述图
	 */
	private String decripitionImages;
	/**
	 * Public constant that nothing in this class reads; notice starts as null rather than this
	 * value unless a caller sets it.
	 */
	public static final String DEFAULT_NOTICE = "XXXX";
	/**
	 * 通知
	 */
	private String notice;
	/**
	 * 发起人
	 */
	private String initator;
	/**
	 * 关注数
	 */
	private int followsNum;
	/**
	 * 所关联的用户
	 */
	private UserMessage associatedUser;
	/**
	 * 所发起的用户
	 */
	private UserMessage sponsor;
	/**
	 * 是否审核通过
	 */
	private int isApproved;
	/**
	 * 是否审核通过
	 */
	public final static Integer APPROVED_YES  = 1;
	/**
	 * Values for isApproved: APPROVED_YES is 1, APPROVED_PENDING is 0 and APPROVED_NO is -1. A new
	 * object holds 0, which matches pending until it is set. The constants are Integer, so
	 * comparing them with isApproved unboxes them.
	 */
	public final static Integer APPROVED_PENDING  = 0;
	public final static Integer APPROVED_NO  = -1;
	/**
	 * 群的建立时间
	 */
	private String createTime;
	/**
	 * 审核通过的时间
	 */
	private String approveTime;
	/**
	 * 修改时间
	 */
	private String modifyTime;
	
	
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Bitmap getGroupAvatar() {
		return groupAvatar;
	}
	public void setGroupAvatar(Bitmap groupAvatar) {
		this.groupAvatar = groupAvatar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDecripitionImages() {
		return decripitionImages;
	}
	public void setDecripitionImages(String decripitionImages) {
		this.decripitionImages = decripitionImages;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getInitator() {
		return initator;
	}
	public void setInitator(String initator) {
		this.initator = initator;
	}
	public int getFollowsNum() {
		return followsNum;
	}
	public void setFollowsNum(int followsNum) {
		this.followsNum = followsNum;
	}
	public UserMessage getAssociatedUser() {
		return associatedUser;
	}
	public void setAssociatedUser(UserMessage associatedUser) {
		this.associatedUser = associatedUser;
	}
	public UserMessage getSponsor() {
		return sponsor;
	}
	public void setSponsor(UserMessage sponsor) {
		this.sponsor = sponsor;
	}
	/**
	 * Returns the raw int; nothing here restricts it to the three APPROVED_ values.
	 */
	public int getIsApproved() {
		return isApproved;
	}
	public void setIsApproved(int isApproved) {
		this.isApproved = isApproved;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getApproveTime() {
		return approveTime;
	}
	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	
}
