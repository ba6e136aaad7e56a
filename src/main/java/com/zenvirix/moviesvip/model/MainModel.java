/*
 * Data holder for a main-screen response, grouping user info with lists of ads, modules and
 * friendship links; every field is a plain getter and setter pair.
 */
package com.zenvirix.moviesvip.model;

import com.huahan.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class MainModel
{
	/**
	 * Only this field carries the library's InstanceModel annotation; the three list fields below
	 * do not.
	 */
	@InstanceModel
	private MainUserInfoModel user_info;
	
	public MainUserInfoModel getUser_info() {
		return user_info;
	}
	public void setUser_info(MainUserInfoModel user_info) {
		this.user_info = user_info;
	}
	/**
	 * The getters return the same list references that were set, so a caller that edits a returned
	 * list changes this model too.
	 */
	private ArrayList<AdModel> advert_list;
	
	public ArrayList<AdModel> getAdvert_list() {
		return advert_list;
	}
	public void setAdvert_list(ArrayList<AdModel> advert_list) {
		this.advert_list = advert_list;
	}
	
	private ArrayList<MainModulModel> module_list;
	public ArrayList<MainModulModel> getModule_list() {
		return module_list;
	}
	public void setModule_list(ArrayList<MainModulModel> module_list) {
		this.module_list = module_list;
	}
	
	private ArrayList<MainFriendshipModel> friendship_link_list;
	public ArrayList<MainFriendshipModel> getFriendship_link_list() {
		return friendship_link_list;
	}
	public void setFriendship_link_list(ArrayList<MainFriendshipModel> friendship_link_list) {
		this.friendship_link_list = friendship_link_list;
	}
}
