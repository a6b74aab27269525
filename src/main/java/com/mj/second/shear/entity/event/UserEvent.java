/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.mj.second.shear.entity.event;

public class UserEvent {
}
