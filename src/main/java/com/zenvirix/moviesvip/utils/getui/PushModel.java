package com.zenvirix.moviesvip.utils.getui;

/**
 * A pushed message's payload, parsed by GetuiIntentService with HHModelUtils.setModelValues
 * (which needs the no-arg constructor). The service reads none of its fields, so it declares none.
 */
public class PushModel {
}
