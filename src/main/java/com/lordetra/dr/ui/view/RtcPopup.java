package com.lordetra.dr.ui.view;

/**
 * Placeholder for the live home's popup. LiveHomeActivity only declares a field of this type and
 * never creates or shows it, so the class has no members.
 */
public class RtcPopup {
}
