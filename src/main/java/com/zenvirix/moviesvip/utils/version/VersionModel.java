/*
 * Holds one version-check result as strings. NewVersionUtils parses version_num as an int and
 * compares it with the installed code, shows update_content, downloads from itunes_url, and treats
 * is_must_update "1" as a forced update. The conversion method returns a fresh copy of this
 * object.
 */
package com.zenvirix.moviesvip.utils.version;

import com.huahan.hhbaseutils.imp.HHVersionImp;
import com.huahan.hhbaseutils.model.HHVersionConvertImp;

public class VersionModel implements HHVersionConvertImp, HHVersionImp{

	private String is_must_update;
	
	private String update_time;
	
	private String itunes_url;
	
	private String update_content;
	
	private String version_num;
	
	private String version_name;
	
	@Override
	public HHVersionImp convertToVersionModel() {
	    // Returns a new instance rather than this object, so later changes to the returned model
	    // do not affect this one.
	    return newModel();
	}
	
	/**
	 * All six fields are copied; the strings are immutable, so copying the references is enough.
	 */
	private VersionModel newModel(){
      VersionModel model = new VersionModel();
      model.setVersion_num(version_num);
      model.setVersion_name(version_name);
      model.setUpdate_time(update_time);
      model.setUpdate_content(update_content);
      model.setItunes_url(itunes_url);
      model.setIs_must_update(is_must_update);
      return model;
	}

	public String getIs_must_update() {
		return is_must_update;
	}

	public void setIs_must_update(String is_must_update) {
		this.is_must_update = is_must_update;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getItunes_url() {
		return itunes_url;
	}

	public void setItunes_url(String itunes_url) {
		this.itunes_url = itunes_url;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public String getVersion_num() {
		return version_num;
	}

	/**
	 * If non-empty, this must parse as a decimal integer, because NewVersionUtils passes it to
	 * Integer.valueOf.
	 */
	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

}
