/*
 * Base list screen where tapping a row opens it and long-pressing a row toggles it in a selection
 * for deletion. Subclasses supply the adapter and react through hooks: createAdapter runs on every
 * resume, onItemSelected or onItemUnselected follows each toggle, and resetList runs when the
 * delete button is pressed. The fragment tracks selected positions itself, greys selected rows,
 * and shows the floating delete button only while the selection is non-empty. onCreateView must
 * run first, because it binds the list and the button that every other handler uses.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.symevo.japanzipcode.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

public abstract class FavoriteListFragment extends Fragment implements AdapterView.OnItemClickListener , View.OnClickListener, AdapterView.OnItemLongClickListener {
    protected ListView  listView;
    protected FloatingActionButton deleteButton;

    /**
     * Selected row positions, stored as decimal strings, so position 3 is the key "3"; the value
     * is a fixed marker and only the keys are read.
     */
    private Map<String, String> selectedItems = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is set on every resume, so changes to the underlying data show when the
        // user returns to this screen.
        final ListAdapter adapter = createAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    protected abstract void onItemClicked(int position);
    protected abstract ListAdapter createAdapter(Activity activity);
    protected abstract void resetList(ListView listView);
    protected abstract void onItemUnselected(int position);
    protected abstract void onItemSelected(int position);

    /**
     * Delete button handler. resetList does the subclass work, then the selection is emptied, the
     * rows are repainted white and the button hides.
     */
    @Override
    public void onClick(View v) {
        resetList(listView);
        selectedItems.clear();
        // getChildCount covers only the row views currently attached, so only the visible rows are
        // repainted here.
        for(int index =0; index < listView.getChildCount(); index++) {
            View listItem = listView.getChildAt(index);
            listItem.setBackgroundColor(Color.WHITE);
        }
        v.setVisibility(View.GONE);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A second long press on the same position undoes the first one: the row turns white again
        // and the subclass is told it was unselected.
        if(selectedItems.containsKey(String.valueOf(position))) {
            view.setBackgroundColor(Color.WHITE);
            onItemUnselected(position);
            selectedItems.remove(String.valueOf(position));
        }else {
            view.setBackgroundColor(Color.LTGRAY);
            onItemSelected(position);
            selectedItems.put(String.valueOf(position), "del");
        }
        // For example, selecting rows 1 and 4 and then unselecting 1 leaves one key, so the button
        // stays visible; unselecting 4 as well empties the map and hides it.
        if(selectedItems.keySet().size() != 0) {
            if(deleteButton.getVisibility() == View.GONE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }else {
            deleteButton.setVisibility(View.GONE);
        }
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        listView =  view.findViewById(R.id.favorite_list);
        deleteButton = view.findViewById(R.id.fab_delete);
        deleteButton.setOnClickListener(this);
        // The delete button starts hidden and appears only after the first selection.
        deleteButton.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

}
