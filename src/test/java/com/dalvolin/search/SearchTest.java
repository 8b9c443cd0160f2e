package com.dalvolin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvolin.AppTestCase;
import com.dalvolin.R;
import com.dalvolin.search.model.SearchColor;
import com.dalvolin.search.model.SearchMap;
import com.dalvolin.view.seekbar.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    private static SearchMap map() {
        return SearchMap.getInstance();
    }

    @Before
    public void resetSearch() {
        map().init();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on row i once the list has it. */
    private static void tapRow(View parent, int id, int i) {
        RecyclerView list = parent.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    private static String listUrl(SearchActivity search) {
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(search.isFinishing());
        return nextStarted().getStringExtra("mUrl");
    }

    @Test
    public void searchSendsTheChoicesWithEucKrTextToTheCarList() {
        map().setAreaGroup("수도권");
        map().setArea("서울");
        map().setGugun("강남구");
        map().setComplex(new ArrayList<>(Arrays.asList("A", "B")));
        map().setBm_no("1");
        map().setBo_name("쏘나타");
        map().setBo_s_date("2014-03-01");
        map().setBo_e_date("2019-02-28");
        map().setFuel("디젤");
        map().setGearbox("전체");
        map().setColors(new ArrayList<>(Arrays.asList(new SearchColor("1", "흰색"), new SearchColor("3", "은색"))));
        SearchActivity search = open(SearchActivity.class);
        assertEquals(" 수도권 서울 강남구 2개단지", text(search, R.id.tv_menu_area_value));
        assertEquals("쏘나타 (2014.03~2019.02)", text(search, R.id.tv_menu_model_value));
        assertEquals("흰색 은색 ", text(search, R.id.tv_menu_color_value));

        CrystalRangeSeekbar price = search.findViewById(R.id.sb_menu_price);
        price.setMinStartValue(1);
        price.setMaxStartValue(39);
        price.apply();
        assertEquals("100~10,000만원", text(search, R.id.tv_menu_price_value));
        ((EditText) search.findViewById(R.id.edt_menu_car_name)).setText(" 쏘나타 ");
        search.findViewById(R.id.layout_menu_option_etc_02).performClick();

        assertEquals("/market/car_list.html?&areaGroup=%BC%F6%B5%B5%B1%C7&area=%BC%AD%BF%EF"
                + "&gugun=%B0%AD%B3%B2%B1%B8&complex=A,B,&bm_no=1&searchSPrice=100&searchEPrice=10000"
                + "&fuel=%B5%F0%C1%A9&colors=1,3,&c_regName=%BD%EE%B3%AA%C5%B8&extFlag4=1&", listUrl(search));
    }

    @Test
    public void fullRangesMeanNoFilterAndResetClearsTheChoices() {
        map().setSearchSPrice("3000");
        map().setSearchEPrice("50000");
        map().setSearchSMileage("0");
        map().setSearchEMileage("200000");
        map().setOptFlag1("1");
        SearchActivity search = open(SearchActivity.class);
        assertEquals("3,000~50,000만원", text(search, R.id.tv_menu_price_value));
        assertEquals("0~200,000km", text(search, R.id.tv_menu_km_value));

        CrystalRangeSeekbar km = search.findViewById(R.id.sb_menu_km);
        long now = SystemClock.uptimeMillis();
        km.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, km.getWidth() - 1, 20, 0));
        km.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, km.getWidth() - 1, 20, 0));
        assertEquals(26, km.getSelectedMaxValue().intValue());
        assertEquals("전체~전체", text(search, R.id.tv_menu_km_value));

        search.findViewById(R.id.btn_init).performClick();
        assertEquals("초기화했습니다", ShadowToast.getTextOfLatestToast());
        assertEquals("전체~전체", text(search, R.id.tv_menu_price_value));
        assertEquals("", map().getOptFlag1());
        assertEquals("/market/car_list.html?&", listUrl(search));
    }

    @Test
    public void yearPickerIsBoundedByTheModelsYears() {
        map().setBo_s_date("2014-03-01");
        map().setBo_e_date("2019-02-28");
        SearchActivity search = open(SearchActivity.class);
        search.findViewById(R.id.btn_menu_year_end).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) search.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2019.12", map().getSearchEY());
        assertEquals("2019.12", text(search, R.id.btn_menu_year_end));

        // the picker survives the screen's recreation
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        screen.get().findViewById(R.id.btn_menu_year_end).performClick();
        idle();
        screen.recreate();
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void dealerGetsTheDealerBottomBarAndItsArea() {
        app().saveLogin("dealer01", "key01", 1);
        SearchActivity dealer = open(SearchActivity.class);
        waitFor(() -> "Tool".equals(text(dealer, R.id.btn_my_car)));
        assertEquals("서울 강남구", text(dealer, R.id.tv_menu_area_value));
        assertEquals(View.GONE, dealer.findViewById(R.id.btn_setting).getVisibility());
        dealer.findViewById(R.id.btn_my_car).performClick();
        assertEquals("/tool/tool.html", nextStarted().getStringExtra("mUrl"));
    }

    @Test
    public void areaPickerStoresGroupSidoGugunAndComplexes() {
        SearchAreaActivity area = open(SearchAreaActivity.class);
        ViewPager pager = area.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("수도권", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        idle();
        View page = ((SearchAreaFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        tapRow(page, R.id.recycler_sido, 0);
        tapRow(page, R.id.recycler_gugun, 0);
        tapRow(page, R.id.recycler_complex, 1);
        area.findViewById(R.id.btn_search).performClick();
        assertTrue(area.isFinishing());
        assertEquals("수도권", map().getAreaGroup());
        assertEquals("서울", map().getArea());
        assertEquals("강남구", map().getGugun());
        assertEquals("[강남중고차매매단지]", map().getComplex().toString());
    }

    @Test
    public void makerPickerStepsThroughModelSeriesAndDetail() {
        SearchMakerActivity maker = open(SearchMakerActivity.class);
        View root = maker.getWindow().getDecorView();
        tapRow(root, R.id.recycler_list, 0);
        assertEquals("현대", map().getBm_name());
        waitFor(() -> "모델".equals(text(maker, R.id.tv_title)));
        tapRow(root, R.id.recycler_list, 0);
        waitFor(() -> "등급".equals(text(maker, R.id.tv_title)));
        tapRow(root, R.id.recycler_list, 0);
        tapRow(root, R.id.recycler_list, 1);
        assertTrue(maker.isFinishing());
        assertEquals("1 11 111 1112", map().getBm_no() + " " + map().getBo_no() + " " + map().getBs_no() + " " + map().getBd_no());
        assertEquals("쏘나타 2014-03-01 가솔린 2.0 프리미엄",
                map().getBo_name() + " " + map().getBo_s_date() + " " + map().getBs_name() + " " + map().getBd_name());
    }

    @Test
    public void fuelAndGearTakeOneChoiceWhereAllMeansNone() {
        SearchFuelActivity fuel = open(SearchFuelActivity.class);
        tapRow(fuel.getWindow().getDecorView(), R.id.recycler_list, 2);
        assertEquals("디젤", map().getFuel());
        assertTrue(fuel.isFinishing());
        map().setGearbox("수동");
        SearchGearActivity gear = open(SearchGearActivity.class);
        tapRow(gear.getWindow().getDecorView(), R.id.recycler_list, 0);
        assertEquals("", map().getGearbox());
    }

    @Test
    public void colourPickerKeepsTheCheckedColours() {
        map().setColors(new ArrayList<>(Arrays.asList(new SearchColor("2", "검정색"))));
        SearchColorActivity colour = open(SearchColorActivity.class);
        View root = colour.getWindow().getDecorView();
        tapRow(root, R.id.recycler_list, 0);
        ((Button) colour.findViewById(R.id.btn_ok)).performClick();
        assertTrue(colour.isFinishing());
        StringBuilder names = new StringBuilder();
        for (SearchColor c : map().getColors()) {
            names.append(c.getBc_no()).append(c.getBc_name());
        }
        assertEquals("1흰색2검정색", names.toString());
    }
}
