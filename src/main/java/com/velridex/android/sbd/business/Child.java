/*
 * Holds one student's profile, filled either from a server JSON object or from the "children"
 * preferences file, and writes it back there under keys ending in a slot index. Each stored field
 * uses a key of the form name_index, so slot 2's name lives at "studentName_2". The index getters
 * and getChildrenSize read the preferences handle that a Context constructor opens, while the
 * plain getters return the in-memory copy. saveChild only queues puts on a caller's editor, so the
 * caller must commit it.
 */
package com.velridex.android.sbd.business;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

import org.json.JSONObject;

public class Child implements Serializable {

	private static final long serialVersionUID = 5577956796669732359L;
	/**
	 * Marked transient, so a deserialized or JSON-built Child has no handle and must not call the
	 * index getters or getChildrenSize, which would throw NullPointerException.
	 */
	private transient SharedPreferences sharedPreferences;
	private String avatar;
	private int studentId;
	private String studentAddress;
	private int studentSex;
	private String parentsTelephone;
	private String studentIc;
	private String studentNum;
	private String studentName;
	private String teacherTelephone;
	private String studentTeacher;
	private String studentClass;
	private String studentSchool;

	public Child() {
	}

	/**
	 * Loads slot index from preferences; the handle must be opened first because every getter
	 * below reads it. A slot never saved yields null strings and 0 for studentId and studentSex.
	 */
	public Child(Context context, int index) {
		this.getSharedPreferences(context);
		this.avatar = getAvatar(index);
		this.studentId = getStudentId(index);
		this.studentAddress = getStudentAddress(index);
		this.studentSex = getStudentSex(index);
		this.parentsTelephone = getParentsTelephone(index);
		this.studentIc = getStudentIc(index);
		this.studentNum = getStudentNum(index);
		this.studentName = getStudentName(index);
		this.teacherTelephone = getTeacherTelephone(index);
		this.studentTeacher = getStudentTeacher(index);
		this.studentClass = getStudentClass(index);
		this.studentSchool = getStudentSchool(index);
	}

	/**
	 * Copies the server fields, with "headImage" becoming avatar; a missing key gives an empty
	 * string or 0 instead of an exception. No preferences handle is set here.
	 */
	public Child(JSONObject jsonObj) {
		this.avatar = jsonObj.optString("headImage");
		this.studentId = jsonObj.optInt("studentId");
		this.studentAddress = jsonObj.optString("studentAddress");
		this.studentSex = jsonObj.optInt("studentSex");
		this.parentsTelephone = jsonObj.optString("parentsTelephone");
		this.studentIc = jsonObj.optString("studentIc");
		this.studentNum = jsonObj.optString("studentNum");
		this.studentName = jsonObj.optString("studentName");
		this.teacherTelephone = jsonObj.optString("teacherTelephone");
		this.studentTeacher = jsonObj.optString("studentTeacher");
		this.studentClass = jsonObj.optString("studentClass");
		this.studentSchool = jsonObj.optString("studentSchool");
	}

	/**
	 * Only opens the preferences, for callers that use the index getters or getChildrenSize
	 * without loading a slot.
	 */
	public Child(Context context) {
		this.getSharedPreferences(context);
	}

	/**
	 * Opens the private "children" file once and caches it; later calls reuse the cached handle
	 * and ignore context.
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		if (this.sharedPreferences == null) {
			this.sharedPreferences = context.getSharedPreferences("children",
					Context.MODE_PRIVATE);
		}

		return this.sharedPreferences;
	}

	/**
	 * Each index getter reads one key of slot index, returning null for strings or 0 for ints when
	 * that slot was never written.
	 */
	public String getAvatar(int index) {
		return this.sharedPreferences.getString("avatar_" + index, null);
	}

	public int getStudentId(int index) {
		return this.sharedPreferences.getInt("studentId_" + index, 0);
	}

	public String getStudentAddress(int index) {
		return this.sharedPreferences
				.getString("studentAddress_" + index, null);
	}

	public int getStudentSex(int index) {
		return this.sharedPreferences.getInt("studentSex_" + index, 0);
	}

	public String getParentsTelephone(int index) {
		return this.sharedPreferences.getString("parentsTelephone_" + index, null);
	}

	public String getStudentIc(int index) {
		return this.sharedPreferences.getString("studentIc_" + index, null);
	}

	public String getStudentNum(int index) {
		return this.sharedPreferences.getString("studentNum_" + index, null);
	}

	public String getStudentName(int index) {
		return this.sharedPreferences.getString("studentName_" + index, null);
	}

	public String getTeacherTelephone(int index) {
		return this.sharedPreferences.getString("teacherTelephone_" + index,
				null);
	}

	public String getStudentTeacher(int index) {
		return this.sharedPreferences
				.getString("studentTeacher_" + index, null);
	}

	public String getStudentClass(int index) {
		return this.sharedPreferences.getString("studentClass_" + index, null);
	}

	public String getStudentSchool(int index) {
		return this.sharedPreferences.getString("studentSchool_" + index, null);
	}

	/**
	 * Number of stored slots as kept under "childrenSize", 0 when the key is absent.
	 */
	public int getChildrenSize() {
		return this.sharedPreferences.getInt("childrenSize", 0);
	}

	public String getAvatar() {
		return avatar;
	}

	public int getStudentId() {
		return studentId;
	}

	public String getStudentAddress() {
		return studentAddress;
	}

	public int getStudentSex() {
		return studentSex;
	}

	public String getParentsTelephone() {
		return parentsTelephone;
	}

	public String getStudentIc() {
		return studentIc;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getTeacherTelephone() {
		return teacherTelephone;
	}

	public String getStudentTeacher() {
		return studentTeacher;
	}

	public String getStudentClass() {
		return studentClass;
	}

	public String getStudentSchool() {
		return studentSchool;
	}

	/**
	 * Writes this object's fields into slot index on the given editor without committing, so
	 * several slots can go into one batch before the caller commits. Keys must match the index
	 * getters exactly or a later load finds nothing.
	 */
	public void saveChild(int index, SharedPreferences.Editor childrenEditor) {
		childrenEditor.putString("avatar_" + index, this.avatar);
		childrenEditor.putInt("studentId_" + index, this.studentId);
		childrenEditor.putString("studentAddress_" + index,
				this.studentAddress);
		childrenEditor.putInt("studentSex_" + index, this.studentSex);
		childrenEditor.putString("parentsTelephone_" + index,
				this.parentsTelephone);
		childrenEditor.putString("studentIc_" + index, this.studentIc);
		childrenEditor.putString("studentNum_" + index, this.studentNum);
		childrenEditor.putString("studentName_" + index, this.studentName);
		childrenEditor.putString("teacherTelephone_" + index,
				this.teacherTelephone);
		childrenEditor.putString("studentTeacher_" + index,
				this.studentTeacher);
		childrenEditor.putString("studentClass_" + index, this.studentClass);
		childrenEditor.putString("studentSchool_" + index, this.studentSchool);
	}

	/**
	 * Same key layout as the two-argument form, but copies from child instead of this; the
	 * receiver's own fields are not used.
	 */
	public void saveChild(int index, SharedPreferences.Editor childrenEditor, Child child) {
		childrenEditor.putString("avatar_" + index, child.getAvatar());
		childrenEditor.putInt("studentId_" + index, child.getStudentId());
		childrenEditor.putString("studentAddress_" + index,
				child.getStudentAddress());
		childrenEditor.putInt("studentSex_" + index, child.getStudentSex());
		childrenEditor.putString("parentsTelephone_" + index,
				child.getParentsTelephone());
		childrenEditor.putString("studentIc_" + index, child.getStudentIc());
		childrenEditor.putString("studentNum_" + index, child.getStudentNum());
		childrenEditor.putString("studentName_" + index, child.getStudentName());
		childrenEditor.putString("teacherTelephone_" + index,
				child.getTeacherTelephone());
		childrenEditor.putString("studentTeacher_" + index,
				child.getStudentTeacher());
		childrenEditor.putString("studentClass_" + index,
				child.getStudentClass());
		childrenEditor.putString("studentSchool_" + index,
				child.getStudentSchool());
	}

	/**
	 * Clears the whole "children" file, childrenSize included, and commits synchronously. Works on
	 * any instance, since the handle is opened here if missing.
	 */
	public void deleteAllChild(Context context) {
		this.getSharedPreferences(context).edit().clear().commit();
	}
}
