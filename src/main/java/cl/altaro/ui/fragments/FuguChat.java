/*
 * Declares an empty support-library fragment with no views or behaviour.
 */
package cl.altaro.ui.fragments;

import android.support.v4.app.Fragment;

public class FuguChat extends Fragment {
}
