/*
 * Shows a rid's tour routes in a list and, when opened with change set, lets the user add, edit,
 * remove and submit them. onCreate requests the routes with Get_Familia_Tour, and onEventRunEnd
 * fills the CommonBaseAdapter and counts routes per guide type in GuderTypeMap. The title button
 * adds a route of a chosen type only while that type has fewer than MaxCount routes. The row's
 * cancel control removes a route and lowers the count, so the map must follow every add and remove
 * on the adapter. MyViewHolder edits the bound TourRoute in place, and tv_ok sends the whole
 * adapter list with Set_Familia_Tour.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.TourRoute;
import com.example.travelguide.utils.TypeUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.List;

/**
 *  游览路线,最多添加两条
 */
public class TourRouteActivity extends TBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface {


  /**
   * Edit mode, from the "change" extra. When false, the add button, submit button and row cancel
   * control stay hidden and row taps do nothing.
   */
  private boolean change;
  /**
   * Owner of the routes, from the "rid" extra; it is 0 when the screen was launched with the
   * boolean overload.
   */
  private long rid;
  private CommonBaseAdapter commonBaseAdapter;
  private TextView tv_ok;
  /**
   * Routes per guide type, counting both loaded rows and newly added ones; a type with no entry
   * has none.
   */
  private HashMap<Integer, Integer> GuderTypeMap = new HashMap<>();
  private final int MaxCount = 2;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    change = getIntent().getBooleanExtra("change", false);

    rid = getIntent().getLongExtra("rid", 0);
    if (change) {
      addTextButtonInTitleRight(R.string.add);
    }


    commonBaseAdapter = new CommonBaseAdapter();
    commonBaseAdapter.setOnBaseAdaperInterface(this);
    ListView lv = (ListView) findViewById(R.id.lv);
    lv.setAdapter(commonBaseAdapter);


    tv_ok = (TextView) findViewById(R.id.tv_ok);
    if (change) {
      tv_ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Sends every route in the adapter, as edited in place by the row holders. The screen
          // closes only once Set_Familia_Tour succeeds.
          pushEvent(TEventCode.Set_Familia_Tour,commonBaseAdapter.getAllItem());
        }
      });
    } else {
      tv_ok.setVisibility(View.GONE);
    }




    // The list arrives in onEventRunEnd; until then GuderTypeMap is empty, so no add is taken
    // before the load finishes.
    pushEvent(TEventCode.Get_Familia_Tour, rid);



  }

  @Override
  public void onEventRunEnd(Event event) {
    super.onEventRunEnd(event);

    if (event.getEventCode() == TEventCode.Set_Familia_Tour) {
      // On failure the screen stays open with its edits.
      if (event.isSuccess()) {
        mToastManager.show(R.string.change_allready);
        finish();
      }

    } else if (event.getEventCode() == TEventCode.Get_Familia_Tour) {

      String result = (String) event.getReturnParamAtIndex(0);
      List<TourRoute> tourRoutes = JSON.parseArray(result, TourRoute.class);
      commonBaseAdapter.addAll(tourRoutes);

      // 已有路线也计入各类型的数量
      if (tourRoutes != null) {
        for (TourRoute tourRoute : tourRoutes) {
          // Example: two loaded routes of type 1 leave GuderTypeMap at {1=2}, so adding type 1 is
          // refused until one of them is removed.
          Integer typeCount = GuderTypeMap.get(tourRoute.getTour_guide_type());
          GuderTypeMap.put(tourRoute.getTour_guide_type(), typeCount == null ? 1 : typeCount + 1);
        }
      }

    }

  }

  @Override
  protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
    super.onInitAttribute(ba);
    ba.mAddBackButton = true;
    ba.mTitleTextStringId = R.string.tour_route;
  }

  /**
   * Opens in the given mode with no rid extra, so the list is requested for rid 0.
   */
  public static void luanch(Activity activity,boolean change) {
    Intent intent = new Intent(activity, TourRouteActivity.class);
    intent.putExtra("change",change);
    activity.startActivity(intent);
  }
  /**
   * Opens read-only for a given rid; change stays false.
   */
  public static void luanch(Activity activity,long rid) {
    Intent intent = new Intent(activity, TourRouteActivity.class);
    intent.putExtra("rid",rid);
    activity.startActivity(intent);
  }

  @Override
  public View createItemView() {
    return LayoutInflater.from(this).inflate(R.layout.item_tour_route, null);
  }

  @Override
  public ViewHolder createItemHolder(View view) {
    return new MyViewHolder(view);
  }

  @Override
  public boolean checkeCreateNewView(View convertView) {
    // A new row and holder are built only when there is no recycled view to reuse.
    return convertView == null;
  }

  @Override
  protected void onTitleRightButtonClicked(View v) {
    super.onTitleRightButtonClicked(v);
    chooseGuideType(new GuideTypeChooseListener() {
      @Override
      public void guideTypeChoose(int choose, String guideType) {


        // A choice made while the load for this rid is still running is dropped, since the counts
        // of loaded routes are not in the map yet.
        if (mEventManager.isEventRunning(TEventCode.Get_Familia_Tour, rid)) {
          return;
        }
        Integer typeCount = GuderTypeMap.get(choose);
        if (typeCount == null) {
          typeCount = 0;
        }


        // Example: with MaxCount 2 and type 3 at 1, the route is added and the count becomes 2; a
        // further type 3 pick then shows the limit toast.
        if (typeCount < MaxCount) {
          TourRoute tourRoute = new TourRoute();
          tourRoute.setTour_guide_type(choose);
          // The new route holds only its type; areas, description and the best flag are filled in
          // later through its row.
          commonBaseAdapter.addItem(tourRoute);


          GuderTypeMap.put(choose, ++typeCount);
        } else {
          mToastManager.show(guideType + "," + "最多添加" + MaxCount + "条");
        }


      }
    });
  }

  /**
   * Binds one row to a TourRoute. Each tapped field writes straight into that object, and those
   * objects are what tv_ok later submits.
   */
  public class MyViewHolder extends ViewHolder implements View.OnClickListener {

    private final TextView tv_tour_type;
    private final TextView tv_start_area;
    private final TextView tv_end_area;
    private final TextView tv_main_tour;
    private final TextView tv_money;
    private final LinearLayout layout_start_area;
    private final LinearLayout layout_end_area;
    private final LinearLayout layout_money;
    private final LinearLayout layout_main_tour;
    private final View iv_cancel;
    /**
     * Route of the current row, replaced on each updateView because the holder is reused for other
     * positions.
     */
    private TourRoute tourRoute;

    public MyViewHolder(View view) {
      super(view);
      tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
      tv_start_area = (TextView) view.findViewById(R.id.tv_start_area);
      tv_end_area = (TextView) view.findViewById(R.id.tv_end_area);
      tv_main_tour = (TextView) view.findViewById(R.id.tv_main_tour);
      tv_money = (TextView) view.findViewById(R.id.tv_money);

      layout_start_area = (LinearLayout) view.findViewById(R.id.layout_start_area);
      layout_start_area.setOnClickListener(this);
      layout_end_area = (LinearLayout) view.findViewById(R.id.layout_end_area);
      layout_end_area.setOnClickListener(this);
      layout_money = (LinearLayout) view.findViewById(R.id.layout_money);
      layout_money.setOnClickListener(this);
      layout_main_tour = (LinearLayout) view.findViewById(R.id.layout_main_tour);
      layout_main_tour.setOnClickListener(this);
      iv_cancel = view.findViewById(R.id.iv_cancel);
      iv_cancel.setOnClickListener(this);
      // The cancel control is shown only in edit mode.
      iv_cancel.setVisibility(change ? View.VISIBLE : View.GONE);

    }

    @Override
    public void updateView(Object data, int position) {
      tourRoute = (TourRoute) data;

      tv_tour_type.setText(TypeUtil.getGuiderType(tourRoute.getTour_guide_type()));
      tv_start_area.setText(TourRouteActivity.this.getAddressFromId(tourRoute.getStart_area()));
      tv_end_area.setText(TourRouteActivity.this.getAddressFromId(tourRoute.getEnd_area()));
      tv_money.setText(tourRoute.getDesc());
      // best_familiar 0 shows 否 and any other value shows 是.
      tv_main_tour.setText(tourRoute.getBest_familiar() == 0 ? "否" : "是");

      // The position is kept on the view so the best-route dialog knows which row to mark.
      layout_main_tour.setTag(position);

    }

    @Override
    public void onClick(View v) {

      // Outside edit mode every tap is ignored.
      if (change) {
        if (layout_money == v) {
          getDesc(new InputListener() {
            @Override
            public void getInput(String desc) {
              tv_money.setText(desc);
              tourRoute.setDesc(desc);
            }
          });

        } else if (iv_cancel == v) {
          commonBaseAdapter.removeItem(tourRoute);


          // Keeps GuderTypeMap in step with the adapter, so a type freed by removal can be added
          // again.
          Integer typeCount = GuderTypeMap.get(tourRoute.getTour_guide_type());
          GuderTypeMap.put(tourRoute.getTour_guide_type(), --typeCount);

        } else if (layout_start_area == v) {

          getAddress(new AddressListener() {
            @Override
            public void getAddress(View view, String country, String province, String city, String area, long id) {
              // Only the area id is stored on the route; the readable address is for display.
              tourRoute.setStart_area(id);
              String address = getStringAddress(country, province, city, area);
              tv_start_area.setText(address);

            }
          });

        } else if (layout_main_tour == v) {

          choose("", "最擅长线路有且仅有一条，是否将该路线设置为最擅长线路？", new ChooseListener() {
            @Override
            public void choose() {
              // Marks only the tagged row as best and clears all others, so at most one route
              // carries best_familiar 1.
              int position = (int) layout_main_tour.getTag();

              for (int i = 0; i < commonBaseAdapter.getAllItem().size(); i++) {
                if (i == position) {
                  ((TourRoute) commonBaseAdapter.getAllItem().get(i)).setBest_familiar(1);
                } else {
                  ((TourRoute) commonBaseAdapter.getAllItem().get(i)).setBest_familiar(0);
                }

              }
              // Redraws every row so the cleared flags show as well.
              commonBaseAdapter.notifyDataSetChanged();

            }
          });


        } else if (layout_end_area == v) {
          getAddress(new AddressListener() {
            @Override
            public void getAddress(View view, String country, String province, String city, String area, long id) {
              tourRoute.setEnd_area(id);
              String address = getStringAddress(country, province, city, area);
              tv_end_area.setText(address);

            }
          });


        }

      }
    }
  }
}
