/*
 * Builds one page per watch (Terminal) for a ViewPager and fills it with values that arrive
 * separately for each watch. Every setter goes through show, which stores the final text or
 * picture address in datas by terminal id and view id. Then bind copies all stored values for that
 * watch into its page, if one is live. Pages are kept in pages by terminal id from instantiateItem
 * until destroyItem, so values that arrive before a page exists are applied when it is created.
 * Clicks on the eight page buttons go through onActionButton to the Listener, which must be set
 * before any click.
 */
package com.obdevex.kids.ui.home;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryGameBSResult;
import com.obdevex.kids.network.response.QueryGrowupDiaryListResult;
import com.obdevex.kids.network.response.QueryKnowledgeResult;
import com.obdevex.kids.network.response.QueryProductPictureResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per watch; what the setters give is kept per watch (view id to text or picture address).
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Both sizes are in dp and are used only by getViewHeight.
     */
    private static final int HEADER_DP = 56;
    private static final int ROW_DP = 41;
    /**
     * Index order matters: index i becomes button number i + 1 in onActionButton, so page_name
     * fires button 1 and page_product fires button 8. Reordering this array changes which Listener
     * method runs.
     */
    private static final int[] BUTTON_IDS = {R.id.page_name, R.id.page_weather, R.id.page_location, R.id.page_diary,
            R.id.page_knowledge, R.id.page_steps, R.id.page_game, R.id.page_product};

    /**
     * Also supplies the Context used to read label strings in show.
     */
    private final LayoutInflater inflater;
    private List<Terminal> terminals;
    private Listener listener;
    /**
     * Remembered so that pages created later match the last showSufei or hideSufei call.
     */
    private boolean sufeiShown = true;
    /**
     * Terminal id maps to (view id maps to display string). Entries are never removed, so values
     * outlive page destruction and setTerminals.
     */
    private final Map<String, SparseArray<String>> datas = new HashMap<>();
    /**
     * Holds only pages that are currently instantiated, by terminal id.
     */
    private final Map<String, View> pages = new HashMap<>();

    public MyPagerAdapter(LayoutInflater inflater, List<Terminal> terminals) {
        this.inflater = inflater;
        this.terminals = terminals;
    }

    public void setTerminals(List<Terminal> terminals) {
        this.terminals = terminals;
        // Together with getItemPosition returning POSITION_NONE, this makes the pager destroy and
        // rebuild every page.
        notifyDataSetChanged();
    }

    public Terminal getTerminal(int position) {
        return terminals.get(position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** In dp. */
    public int getViewHeight(Terminal terminal) {
        // Four base rows, plus two (steps and game) when pedometer is set, plus one (product) when
        // url_download is set, matching the rows instantiateItem shows. With both set: 7 rows, 56
        // + 7 × 41 = 343 dp. With neither: 56 + 164 = 220 dp.
        int rows = 4 + (terminal.pedometer != 0 ? 2 : 0) + (terminal.url_download != 0 ? 1 : 0);
        return HEADER_DP + rows * ROW_DP;
    }

    public void showSufei() {
        setSufei(true);
    }

    public void hideSufei() {
        setSufei(false);
    }

    /**
     * Reaches only live pages. INVISIBLE keeps the view's layout space, so the heights from
     * getViewHeight stay valid.
     */
    private void setSufei(boolean shown) {
        sufeiShown = shown;
        for (View page : pages.values()) {
            page.findViewById(R.id.page_sufei).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setWeather(Weather weather) {
        show(weather.terminalid, R.id.page_weather, R.string.watch_weather, weather.city + " " + weather.weather + " " + weather.temperature);
    }

    public void setStepCount(QueryStepDayListResult.Data data, Terminal terminal) {
        show(data.terminalid, R.id.page_steps, R.string.watch_steps, String.valueOf(data.steps));
    }

    public void setLocation(LocationResult.Data data, String name) {
        show(data.terminalid, R.id.page_location, R.string.watch_location, name + " " + data.address);
    }

    public void setGrowupDiaryListResult(List<QueryGrowupDiaryListResult.Result> result, String terminalid, Terminal terminal) {
        // An empty list still stores the label, followed by the separator and nothing else.
        show(terminalid, R.id.page_diary, R.string.watch_diary, result.isEmpty() ? "" : result.get(0).title);
    }

    public void setIKnowledgeListResult(QueryKnowledgeResult.Result result, String terminalid) {
        show(terminalid, R.id.page_knowledge, R.string.watch_knowledge, result.title);
    }

    public void setGameBSResult(QueryGameBSResult.Result result, String terminalid) {
        show(terminalid, R.id.page_game, R.string.watch_game, result.score + " / " + result.rank);
    }

    public void setProductPictureResult(QueryProductPictureResult.Result result, String terminalid) {
        // A null address stores nothing, so any earlier picture stays.
        if (result.picurl != null) {
            show(terminalid, R.id.page_product_pic, 0, result.picurl);
        }
    }

    /**
     * With label 0 the value is stored raw, which is how picture addresses are kept. Otherwise the
     * label text, a full-width colon and the value are stored. A later call for the same view id
     * replaces the earlier string.
     */
    private void show(String terminalid, int id, int label, String value) {
        SparseArray<String> data = datas.get(terminalid);
        if (data == null) {
            data = new SparseArray<>();
            datas.put(terminalid, data);
        }
        data.put(id, label == 0 ? value : inflater.getContext().getString(label) + "：" + value);
        // Rewrites every stored view of that watch, not only the one that changed.
        bind(terminalid);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return terminals == null ? 0 : terminals.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-created after notifyDataSetChanged, so row
        // visibility and name are redone from the new terminal list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Terminal terminal = terminals.get(position);
        View page = inflater.inflate(R.layout.item_terminal_page, container, false);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // Copied to a final local for the lambda. Adding 1 numbers the buttons 1 to 8.
            final int button = i + 1;
            page.findViewById(BUTTON_IDS[i]).setOnClickListener(v -> onActionButton(button));
        }
        // GONE removes the row from layout, keeping the page height in step with getViewHeight's
        // row count.
        page.findViewById(R.id.page_steps).setVisibility(terminal.pedometer != 0 ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.page_game).setVisibility(terminal.pedometer != 0 ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.page_product).setVisibility(terminal.url_download != 0 ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.page_sufei).setVisibility(sufeiShown ? View.VISIBLE : View.INVISIBLE);
        ((TextView) page.findViewById(R.id.page_name_tv)).setText(terminal.name);
        // The tag lets destroyItem find this page's map entry.
        page.setTag(terminal.terminalid);
        pages.put(terminal.terminalid, page);
        container.addView(page);
        // Applies values that arrived before this page existed.
        bind(terminal.terminalid);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
        // Removes the entry only if it still points at this view. After a rebuild, a newer page
        // for the same id may already be registered, and removing it would stop updates from
        // reaching it.
        if (pages.get(page.getTag()) == page) {
            pages.remove(page.getTag());
        }
    }

    private void bind(String terminalid) {
        View page = pages.get(terminalid);
        SparseArray<String> data = datas.get(terminalid);
        // The loop stops at once when there is no page or no data for the watch.
        for (int i = 0; page != null && data != null && i < data.size(); i++) {
            View view = page.findViewById(data.keyAt(i));
            // A picture view takes the value as a URI. Any other view is cast to TextView, so
            // every stored id must be one of these two kinds in item_terminal_page.
            if (view instanceof SimpleDraweeView) {
                ((SimpleDraweeView) view).setImageURI(data.valueAt(i));
            } else {
                ((TextView) view).setText(data.valueAt(i));
            }
        }
    }

    /**
     * Numbers 1 to 7 map one to one; any other number, including 8, goes to button 8. A null
     * listener throws NullPointerException here.
     */
    private void onActionButton(int button) {
        switch (button) {
            case 1: listener.onClickActionButton1(); break;
            case 2: listener.onClickActionButton2(); break;
            case 3: listener.onClickActionButton3(); break;
            case 4: listener.onClickActionButton4(); break;
            case 5: listener.onClickActionButton5(); break;
            case 6: listener.onClickActionButton6(); break;
            case 7: listener.onClickActionButton7(); break;
            default: listener.onClickActionButton8(); break;
        }
    }

    /**
     * Method N handles the Nth id in BUTTON_IDS.
     */
    public interface Listener {
        void onClickActionButton1();

        void onClickActionButton2();

        void onClickActionButton3();

        void onClickActionButton4();

        void onClickActionButton5();

        void onClickActionButton6();

        void onClickActionButton7();

        void onClickActionButton8();
    }
}
