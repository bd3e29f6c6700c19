/*
 * Lets the user pick a country or area and its dial code from a list, then saves the choice and
 * closes. initViews collects views, the caller's "type" extra and the preferences file. loadCities
 * then fills the RecyclerView from resources or from AreaDataLoader, depending on the locale, and
 * adds a header of three common areas. Typing in the search box swaps in a filtered adapter, and
 * clearing it restores the full list. Each selection path writes name, dial code and "jone" to
 * SharedPreferences, sets a static flag on the activity named by type, hides the keyboard and
 * calls finish.
 */
package com.ds.eyougame.activity.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.Area.CityAdater;
import com.ds.eyougame.utils.Area.AreaDataSource;
import com.ds.eyougame.utils.Area.AreaItem;
import com.ds.eyougame.utils.Area.AreaDataLoader;
import com.ds.eyougame.utils.Area.AreaItemComparator;
import com.ds.eyougame.utils.Area.AreaListBuilder;
import com.ds.eyougame.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Area_Activity extends baseActivity {
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    /**
     * Shared data source that each AreaListBuilder is constructed with, in both the full-list and
     * the CN search paths.
     */
    private AreaDataSource areaData;
    private AreaItemComparator cityComparator;
    /**
     * Full unfiltered list. The search filters scan it, and the full-list click listener indexes
     * into it, so it must be rebuilt before a new adapter over it is shown.
     */
    private List<AreaItem> allCities;
    private CityAdater cityAdapter;
    /**
     * Taken from the "type" intent extra. Each selection handler compares it against "user",
     * "regist", "foraccount", "room" and "bind"; any other value still saves and closes but sets
     * no flag.
     */
    private String type;
    private LinearLayout clearLayout;
    private EditText searchEdit;
    private LinearLayout searchLines;
    private TextView titleView;
    /**
     * Running count of search matches, kept as a field and shared between keystrokes. Both search
     * paths set it back to 0 after using a non-zero count, so each search starts filling the
     * arrays at index 0.
     */
    private int matchCount=0;
    /**
     * Sorted CN search results, held in a field so the item click listener reads the list that is
     * currently shown.
     */
    private List<AreaItem> searchResults;
    /**
     * Preferences file "userInfo_ares_id" that every selection writes its jone, name and phone
     * into.
     */
    private SharedPreferences prefs;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_actitivty);
        // initViews has to run first: loadCities uses recyclerView, areaData and cityComparator,
        // and the header and list listeners write through prefs and branch on type.
        initViews();
        loadCities();
        bindListeners();
    }
    /**
     * Hides the soft keyboard using the search box's window token, in addition to the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
    /**
     * Wires the back button, the search bar, the clear icon and the live search filter. All of
     * them switch the screen between list mode and search mode by toggling visibility.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar being GONE means search mode is active, so back leaves search
                // mode instead of leaving the screen.
                if(searchLines.getVisibility()==View.GONE){
                    searchEdit.setVisibility(View.GONE);
                    searchLines.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    // Setting empty text fires afterTextChanged with an empty string, which calls
                    // loadCities and puts the full list back.
                    searchEdit.setText("");
                    clearLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }else{
                    onBackPressed();
                }
            }
        });
        // Enters search mode: the edit box replaces the search bar and title, and the keyboard is
        // requested through KeyboardUtils.
        searchLines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showKeyboardDelayed(Area_Activity.this,searchEdit);
                searchEdit.setVisibility(View.VISIBLE);
                searchLines.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same trigger as leaving search mode: the empty text reloads the full list
                // through afterTextChanged.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed text, so a box holding only spaces still shows the clear icon
                // even though afterTextChanged treats it as empty.
                if (searchEdit.getText().toString().length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                 // The text is trimmed before filtering, so "  x " searches for "x", and
                 // whitespace-only input counts as empty.
                 String text = searchEdit.getText().toString().trim();
                 List<AreaItem> areaItems =new ArrayList<>();
                // An empty query reloads everything and also makes the list visible again if a
                // previous search without matches had hidden it.
                if (text.length() == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadCities();
                } else {
                    // The CN-locale path sorts its results through AreaListBuilder and
                    // cityComparator. The other path keeps the order allCities already has.
                    if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                        // Matches are stored in arrays sized to allCities and indexed by matchCount.
                        String[] names = new String[allCities.size()];
                        String[] pinyins = new String[allCities.size()];
                        String[] areacodes = new String[allCities.size()];
                        for (int i = 0; i < allCities.size(); i++) {
                            // Case-sensitive substring match on the name. For example, with 200
                            // cities and 3 names containing the text, slots 0 to 2 are filled, the
                            // other 197 stay null, and matchCount ends at 3.
                            if (allCities.get(i).getName().contains(text)) {
                                names[matchCount] = allCities.get(i).getName();
                                pinyins[matchCount] = allCities.get(i).getPinyin();
                                areacodes[matchCount] = allCities.get(i).getDialCode();
                                matchCount++;
                            }
                        }
                        AreaListBuilder builder = new AreaListBuilder(areaData);
                        if (matchCount != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The match count goes in with the arrays, since only that many
                            // leading slots hold values.
                            searchResults = builder.buildItems(names, pinyins,areacodes, true,matchCount);
                            // Reset right after use, so the next keystroke counts from zero again.
                            matchCount = 0;
                            Collections.sort(searchResults, cityComparator);
                            // A new adapter for each keystroke, built with "0" where the full list
                            // uses "1". It has no header, so the common-area shortcuts are not
                            // shown during a search.
                            CityAdater searchAdapter = new CityAdater(searchResults, "0");
                            recyclerView.setAdapter(searchAdapter);
                            searchAdapter.notifyDataSetChanged();
                            searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Reads searchResults from the field, which holds the list
                                    // this adapter was built from until the next matching search
                                    // replaces it.
                                    prefs=getSharedPreferences("userInfo_ares_id",MODE_PRIVATE);
                                    AreaItem areaItem = searchResults.get(position);
                                    String name = areaItem.getName();
                                    String phone = areaItem.getDialCode();
                                    String jone = areaItem.getPinyin();
                                    // commit writes synchronously, so the values are stored before
                                    // finish runs.
                                    prefs.edit().putString("jone",jone)
                                            .putString("name", name).putString("phone", phone).commit();
                                    // Only the flag for the matching caller type is set. Any other
                                    // value falls through and just saves and closes.
                                    if (type.equals("user")) {
                                        User_Activity.startOnFirstTab=true;
                                    } else if (type.equals("regist")) {
                                        Phonenumber_Activity.areaChanged = true;
                                    }else if (type.equals("foraccount")) {
                                        ForgetAccount_Activity.areaChanged = true;
                                    }else if (type.equals("room")){
                                        Activity_ReferenceRoom.needRefresh=true;
                                    }else if (type.equals("bind")){
                                        Activity_BindPhone.areaChanged=true;
                                    }
                                    // The keyboard is hidden before finish so it does not stay
                                    // open over the screen shown next.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                                    finish();
                                }
                            });
                        } else {
                            // With no match the list is hidden entirely, not shown empty. An empty
                            // query makes it visible again.
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // The arrays and matchCount are filled here as in the CN path, but the
                        // displayed list is built from the fresh AreaItem copies in areaItems.
                        String[] names = new String[allCities.size()];
                        String[] pinyins = new String[allCities.size()];
                        String[] areacodes = new String[allCities.size()];
                        for (int i = 0; i < allCities.size(); i++) {
                            if (allCities.get(i).getName().contains(text)) {
                                names[matchCount] = allCities.get(i).getName();
                                pinyins[matchCount] = allCities.get(i).getPinyin();
                                areacodes[matchCount] = allCities.get(i).getDialCode();
                                matchCount++;
                                // Each match is copied into a new AreaItem, letter included, and
                                // keeps the order it has in allCities with no sorting.
                                AreaItem item=new AreaItem();
                                item.setPinyin(allCities.get(i).getPinyin());
                                item.setName(allCities.get(i).getName());
                                item.setDialCode(allCities.get(i).getDialCode());
                                item.setLetter(allCities.get(i).getLetter());
                                areaItems.add(item);
                            }
                        }
                        if (matchCount != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            matchCount = 0;
                            CityAdater searchAdapter = new CityAdater(areaItems, "0");
                            // A new LinearLayoutManager is set for each matching keystroke before
                            // the adapter is attached.
                            recyclerView.setLayoutManager(new LinearLayoutManager(Area_Activity.this));
                            recyclerView.setAdapter(searchAdapter);
                            searchAdapter.notifyDataSetChanged();
                            searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    prefs=getSharedPreferences("userInfo_ares_id",MODE_PRIVATE);
                                    // areaItems is the local list captured for this keystroke, so
                                    // positions map onto exactly the items this adapter shows.
                                    AreaItem areaItem = areaItems.get(position);
                                    String name = areaItem.getName();
                                    String phone = areaItem.getDialCode();
                                    String jone = areaItem.getPinyin();
                                    prefs.edit().putString("jone",jone)
                                            .putString("name", name).putString("phone", phone).commit();
                                    if (type.equals("user")) {
                                        User_Activity.startOnFirstTab=true;
                                    } else if (type.equals("regist")) {
                                        Phonenumber_Activity.areaChanged = true;
                                    }else if (type.equals("foraccount")) {
                                        ForgetAccount_Activity.areaChanged = true;
                                    }else if (type.equals("room")) {
                                        Activity_ReferenceRoom.needRefresh = true;
                                    }else if (type.equals("bind")){
                                        Activity_BindPhone.areaChanged=true;
                                    }
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                                    finish();
                                }
                            });
                        } else {
                            // No match hides the list, the same as in the CN path.
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    // Header with three common areas, chosen by the device locale
    public View createHeaderView() {
        // Inflated with no parent because the adapter attaches it as a header view.
        View inflate = getLayoutInflater().inflate(R.layout.city_common_item_view, null);
        RelativeLayout relativeLayout1 = (RelativeLayout) inflate.findViewById(R.id.rela1);
        RelativeLayout relativeLayout2 = (RelativeLayout) inflate.findViewById(R.id.rela2);
        RelativeLayout relativeLayout3 = (RelativeLayout) inflate.findViewById(R.id.rela3);
        TextView textView1 = (TextView) inflate.findViewById(R.id.title1);
        TextView textView2 = (TextView) inflate.findViewById(R.id.title2);
        TextView textView3 = (TextView) inflate.findViewById(R.id.title3);
        TextView phone1 = (TextView) inflate.findViewById(R.id.phone1);
        TextView phone2 = (TextView) inflate.findViewById(R.id.phone2);
        TextView phone3 = (TextView) inflate.findViewById(R.id.phone3);
        // Each array holds a display name, a dial code and the code saved under "jone", in that
        // order.
        String[] strings1={"中国","86","CN"};
        String[] strings2={"新加坡","65","SG"};
        String[] strings3={"马来西亚","60","MY"};
        String[] strings4={"香港","852","HK"};
        String[] strings5={"澳門","853","MO"};
        String[] strings6={"台灣","886","TW"};
        String country = this.getResources().getConfiguration().locale.getCountry();
        String jone1;
        String jone2;
        String jone3;
        // A CN locale shows the first three arrays and any other locale shows the last three. The
        // row layout is the same either way.
        if (country.equals("CN")) {
            textView1.setText(strings1[0]);
            textView2.setText(strings2[0]);
            textView3.setText(strings3[0]);
            phone1.setText(strings1[1]);
            phone2.setText(strings2[1]);
            phone3.setText(strings3[1]);
            jone1=strings1[2];
            jone2=strings2[2];
            jone3=strings3[2];
        }else{
            textView1.setText(strings4[0]);
            textView2.setText(strings5[0]);
            textView3.setText(strings6[0]);
            phone1.setText(strings4[1]);
            phone2.setText(strings5[1]);
            phone3.setText(strings6[1]);
            jone1=strings4[2];
            jone2=strings5[2];
            jone3=strings6[2];
        }
        // Each row's "jone" code is captured into its own final local for its click listener.
        final String finalJone = jone1;
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and phone are read back from the row's views, so the saved values always
                // match what the row displays.
                prefs.edit().putString("jone", finalJone)
                        .putString("name", textView1.getText().toString()).putString("phone", phone1.getText().toString()).commit();
                if (type.equals("user")) {
                    User_Activity.startOnFirstTab=true;
                } else if (type.equals("regist")) {
                    Phonenumber_Activity.areaChanged = true;
                }else if (type.equals("foraccount")) {
                    ForgetAccount_Activity.areaChanged = true;
                }else if (type.equals("room")) {
                    Activity_ReferenceRoom.needRefresh = true;
                }else if (type.equals("bind")) {
                    Activity_BindPhone.areaChanged = true;
                }
                // Same ending as every other selection path: the keyboard is hidden, then the
                // screen finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
            }
        });
        final String finalJone1 = jone2;
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putString("jone", finalJone1)
                        .putString("name", textView2.getText().toString()).putString("phone", phone2.getText().toString()).commit();
                if (type.equals("user")) {
                    User_Activity.startOnFirstTab=true;
                } else if (type.equals("regist")) {
                    Phonenumber_Activity.areaChanged = true;
                }else if (type.equals("foraccount")) {
                    ForgetAccount_Activity.areaChanged = true;
                }else if (type.equals("room")) {
                    Activity_ReferenceRoom.needRefresh = true;
                }else if (type.equals("bind")) {
                    Activity_BindPhone.areaChanged = true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
            }
        });
        final String finalJone2 = jone3;
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putString("jone", finalJone2)
                        .putString("name", textView3.getText().toString()).putString("phone", phone3.getText().toString()).commit();
                if (type.equals("user")) {
                    User_Activity.startOnFirstTab=true;
                } else if (type.equals("regist")) {
                    Phonenumber_Activity.areaChanged = true;
                }else if (type.equals("foraccount")) {
                    ForgetAccount_Activity.areaChanged = true;
                }else if (type.equals("room")) {
                    Activity_ReferenceRoom.needRefresh = true;
                }else if (type.equals("bind")) {
                    Activity_BindPhone.areaChanged = true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
            }
        });
        return inflate;
    }
    /**
     * Builds the full list and its adapter, replacing any search adapter. It runs on create and
     * whenever the query becomes empty. Each call creates a fresh adapter and header.
     */
    private void loadCities() {
        String country = this.getResources().getConfiguration().locale.getCountry();
        if (country.equals("CN")) {
            AreaListBuilder builder=new AreaListBuilder(areaData);
            // The name, "jone" and dial-code arrays are paired by index, so all three must list
            // entries in the same order and with the same length.
            String[] playmuc = getResources().getStringArray(R.array.jone);
            String[] areacodes = getResources().getStringArray(R.array.Areacode);
            allCities = new ArrayList<>();
            // The whole arrays are passed with false and 0, where the search path passes true and
            // its match count.
            allCities =builder.buildItems(getResources().getStringArray(R.array.Country), playmuc, areacodes,false,0);
            // Sorted with the same comparator as CN search results, so both lists use one
            // ordering.
            Collections.sort(allCities, cityComparator);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            cityAdapter = new CityAdater(allCities, "1");
            recyclerView.setAdapter(cityAdapter);
            // Any existing header is removed before the new one is set, so only one common-area
            // header is present.
            cityAdapter.removeAllHeaderView();
            cityAdapter.setHeaderView(createHeaderView());
            cityAdapter.notifyDataSetChanged();
            cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads allCities, which this call has just rebuilt for the adapter it backs.
                    AreaItem areaItem = allCities.get(position);
                    String name = areaItem.getName();
                    String phone = areaItem.getDialCode();
                    String jone = areaItem.getPinyin();
                    // Writes through the prefs opened in initViews, with the same keys as the
                    // other selection paths.
                    prefs.edit().putString("jone",jone)
                            .putString("name", name).putString("phone", phone).commit();
                    if (type.equals("user")) {
                        User_Activity.startOnFirstTab=true;
                    } else if (type.equals("regist")) {
                        Phonenumber_Activity.areaChanged = true;
                    }else if (type.equals("foraccount")) {
                        ForgetAccount_Activity.areaChanged = true;
                    }else if (type.equals("room")) {
                        Activity_ReferenceRoom.needRefresh = true;
                    }else if (type.equals("bind")){
                        Activity_BindPhone.areaChanged=true;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    finish();
                }
            });
        } else {
            // The loader's list is cleared first, so each reload gets a fresh list from
            // loadAreaList.
            AreaDataLoader.clearAreaList();
            allCities= AreaDataLoader.loadAreaList(this);
            // This path does not sort, so entries appear in the order the loader returns them.
            cityAdapter = new CityAdater(allCities, "1");
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(cityAdapter);
            cityAdapter.removeAllHeaderView();
            cityAdapter.setHeaderView(createHeaderView());
            cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AreaItem areaItem = allCities.get(position);
                    String name = areaItem.getName();
                    String phone = areaItem.getDialCode();
                    String jone = areaItem.getPinyin();
                    prefs.edit().putString("jone",jone)
                            .putString("name", name).putString("phone", phone).commit();
                    if (type.equals("user")) {
                        User_Activity.startOnFirstTab=true;
                    } else if (type.equals("regist")) {
                        Phonenumber_Activity.areaChanged = true;
                    }else if (type.equals("foraccount")) {
                        ForgetAccount_Activity.areaChanged = true;
                    }else if (type.equals("room")) {
                        Activity_ReferenceRoom.needRefresh = true;
                    }else if (type.equals("bind")){
                        Activity_BindPhone.areaChanged=true;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    finish();
                }
            });
        }
    }
    /**
     * Finds the views and loads the shared state that the later steps depend on. Nothing here
     * depends on the list data.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.icon_back);
        recyclerView=(RecyclerView)findViewById(R.id.lv);
        areaData=AreaDataSource.getInstance();
        cityComparator = new AreaItemComparator();
        // Read once here. The selection handlers call equals on it directly.
        type=getIntent().getStringExtra("type");
        searchLines = (LinearLayout) findViewById(R.id.serch_lines);
        titleView=(TextView)findViewById(R.id.titletv);
        searchEdit=(EditText)findViewById(R.id.edit_serch);
        clearLayout = (LinearLayout) findViewById(R.id.visibili_incon);
        // Limits the query to 20 characters, which also bounds what the filters compare against.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Opened once here for loadCities and the header listeners. The CN search listener reopens
        // the same file before writing.
        prefs=getSharedPreferences("userInfo_ares_id",MODE_PRIVATE);
    }
}
