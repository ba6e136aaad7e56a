/*
 * Empty model class with no fields or methods.
 */
package com.zenvirix.moviesvip.model;

public class MessageModel
{
}
