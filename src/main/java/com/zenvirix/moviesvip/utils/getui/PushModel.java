package com.zenvirix.moviesvip.utils.getui;

/**
 * A pushed message's payload, parsed by GetuiIntentService with HHModelUtils.setModelValues.
 * The service reads none of its fields yet, so it declares none.
 */
public class PushModel {
	public PushModel() {
	}
}
