package com.dalvolin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvolin.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * Offers a list of strings; a pick goes to the listener and closes the dialog.
 */
public class SelectDialog extends BaseDialog {

    public interface DialogListener {
        void onSelect(String value);
    }

    private final DialogListener listener;
    private ArrayList<String> list = new ArrayList<>();

    public SelectDialog(DialogListener listener) {
        this.listener = listener;
    }

    /** The system recreates a showing dialog with this constructor, without the listener or the list. */
    public SelectDialog() {
        this(null);
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onSelect(list.get(position));
            dismiss();
        });
        return listView;
    }
}
