package valdavio.emammusa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row a title, shown at the font size from settings. The titles arrive already reshaped.
 */
public class MainListAdapter extends ArrayAdapter<String> {

	/**
	 * Unboxed on every row, so a null font size throws when the list is drawn.
	 */
	private Integer FontSize;

	public MainListAdapter(Context context, String[] titles, Integer fontSize) {
		super(context, android.R.layout.simple_list_item_1, titles);
		FontSize = fontSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 is a bare TextView, so the cast holds; the size is set on recycled
		// rows too.
		TextView row = (TextView) super.getView(position, convertView, parent);
		// setTextSize(float) takes sp.
		row.setTextSize(FontSize);
		return row;
	}
}
