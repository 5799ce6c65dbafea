/*
 * Wraps the map view in a FrameLayout that reports the start of each touch to an optional
 * listener. onCreateView builds the map view through the superclass, nests it in the wrapper and
 * returns the wrapper, while getView hands back the inner map view.
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class MapForAddressInnerFragment extends SupportMapFragment {
    public View mapView;
    public TouchableWrapper touchView;
    private OnTouchListener listener;

    public MapForAddressInnerFragment() {
        super();
    }


    /**
     * Returns the map view built in onCreateView, not the wrapper that is displayed; this is null
     * before onCreateView runs.
     */
    public View getView() {
        return this.mapView;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, container, savedInstanceState);
        touchView = new TouchableWrapper(getActivity());
        touchView.addView(mapView);
        return this.touchView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.listener = onTouchListener;
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // Action 0 is MotionEvent.ACTION_DOWN. The listener, if set, is told, and the
                // event is consumed here instead of being passed to the map view. All other
                // actions go through normal dispatch.
                case 0:
                    if (MapForAddressInnerFragment.this.listener != null) {
                        MapForAddressInnerFragment.this.listener.onTouch();
                    }
                    return true;
                default:
                    return super.dispatchTouchEvent(event);
            }
        }
    }
}
