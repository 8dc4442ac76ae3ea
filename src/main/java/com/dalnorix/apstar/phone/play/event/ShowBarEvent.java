/*
 * Marker event with no fields, told apart by its type alone.
 */
package com.dalnorix.apstar.phone.play.event;

public class ShowBarEvent {
}
