/*
 * Builds the two segments of an accordion: the current user's rank, and either achievement badges
 * or experience points depending on BuildConfig.APP. Position 0 selects the ranks segment and
 * position 1 the second segment, in both getHeaderView and getContentView. Each header is inflated
 * and then bound with ButterKnife into the shared accordionHeaderTitle and accordionHeaderIcon
 * fields, so those fields always point at the most recently built header. The setup helpers must
 * therefore run right after that inject call. The user is read from App once, at construction, and
 * achievementsData supplies the lists for segment 1 and for the badge dialog.
 */
package pl.cytanix.buzzbee.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.galnotor.roboaccordion.RoboAccordionAdapter;
import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.BuildConfig;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Achievement;
import pl.cytanix.buzzbee.api.model.AchievementsData;
import pl.cytanix.buzzbee.api.model.Experience;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.ui.activity.RankActivity;
import pl.cytanix.buzzbee.ui.controls.CRTextView;
import pl.cytanix.buzzbee.utils.Utils;

public class BadgesAccordionAdapter implements RoboAccordionAdapter {

    /**
     * Segment positions; getSegmentCount returns 2 to match these two ids.
     */
    private static final int RANKS_VIEW_ID = 0;
    private static final int ACHIEVEMENTS_OR_EXPERIENCE_VIEW_ID = 1;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * A snapshot taken in the constructor, so later changes to the current user in App are not
     * reflected in views built afterwards.
     */
    private User user;
    /**
     * Rebound by every getHeaderView call, so it refers to the newest header rather than to one
     * per segment.
     */
    @InjectView(R.id.header_text)
    @Optional
    TextView accordionHeaderTitle;
    @InjectView(R.id.header_icon)
    @Optional
    ImageView accordionHeaderIcon;
    private AchievementsData achievementsData;
    private static final String MINUS = "-";
    private String TAG = getClass().getName();

    /**
     * Orders badges by String.compareTo on their names, which is case-sensitive: "Zeta" sorts
     * before "alpha".
     */
    private class AwardsComparator implements Comparator<Achievement> {
        @Override
        public int compare(Achievement achievement, Achievement other) {
            return achievement.getName().compareTo(other.getName());
        }
    }

    private static final int NUMBER_OF_COLUMNS = 3;

    /**
     * The activity serves as the context for inflating views, building dialogs and starting
     * MapActivity and RankActivity.
     */
    public BadgesAccordionAdapter(FragmentActivity activity, AchievementsData achievementsData) {
        inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.achievementsData = achievementsData;
        this.user = App.getInstance().getCurrentUser();
    }

    @Override
    public int getSegmentCount() {
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getHeaderView(int position) {
        // Inflating with a null parent returns the layout root unattached, which is why
        // InflateParams is suppressed.
        View view = inflater.inflate(R.layout.badges_accordion_header, null);
        // Has to come before any use of the header fields, since it assigns them from this view.
        ButterKnife.inject(this, view);
        accordionHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        accordionHeaderTitle.setTextColor(context.getResources().getColor(R.color.white));
        // The same action_map button is used by both headers: a map launcher on the ranks header
        // and a non-clickable arrows icon on the other.
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.action_map);
        setHeaderViews(position, view, imageButton);
        return view;
    }

    private void setHeaderViews(int viewID, View view, ImageButton imageButton) {
        // Any other position gets only the title size and colour set above.
        if (viewID == RANKS_VIEW_ID) {
            setupRankHeaderView(view, imageButton);
        } else if (viewID == ACHIEVEMENTS_OR_EXPERIENCE_VIEW_ID) {
            setupAchievementOrExperiencePointsHeaderView(view, imageButton);
        }
    }

    private void setupAchievementOrExperiencePointsHeaderView(View view, ImageButton imageButton) {
        // The same BuildConfig.APP test is used in getAchievementsOrExperiencePointsView and
        // hideBenefitsLayout, so the header and its content always match.
        if (BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
            setupExperiencePointsHeaderView(view, imageButton);
        } else {
            setupAchievementHeaderView(view, imageButton);
        }
    }

    private void setupExperiencePointsHeaderView(View view, ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.two_arrows);
        // The arrows are decorative; no click listener is set on this header's button.
        imageButton.setClickable(false);
        view.setBackgroundResource(R.color.accordion_background_dark);
        accordionHeaderTitle.setText(context.getResources().getString(R.string.experience_points_header));
        accordionHeaderIcon.setImageResource(R.drawable.badges_icon);
    }

    private void setupAchievementHeaderView(View view, ImageButton imageButton) {
        imageButton.setImageResource(R.drawable.two_arrows);
        imageButton.setClickable(false);
        view.setBackgroundResource(R.color.accordion_background_dark);
        accordionHeaderTitle.setText(context.getResources().getString(R.string.badges_achievement_tab));
        accordionHeaderIcon.setImageResource(R.drawable.badges_icon);
    }

    private void setupRankHeaderView(View view, ImageButton imageButton) {
        // Unlike the other header, this one takes its background from a colour resolved through
        // ContextCompat rather than from a background resource.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color));
        accordionHeaderTitle.setText(context.getResources().getString(R.string.badges_rank_tab));
        accordionHeaderIcon.setImageResource(R.drawable.rank_icon);
        imageButton.setImageResource(R.drawable.ic_map);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MapActivity.class));
            }
        });

        // In the build that shows experience points, the whole rank header view is disabled.
        if (BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
            view.setEnabled(false);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getContentView(int position) {
        // Stays null for any position other than the two segment ids.
        View view = null;
        switch (position) {
            case RANKS_VIEW_ID:
                view = getRanksView();
                break;
            case ACHIEVEMENTS_OR_EXPERIENCE_VIEW_ID:
                view = getAchievementsOrExperiencePointsView();
                break;
        }
        return view;
    }

    private View getAchievementsOrExperiencePointsView() {
        return BuildConfig.APP.equals(App.NAME_CARLSBERG) ? getExperiencePointsView() : getAchievementsView();
    }

    private View getExperiencePointsView() {
        // The layout is returned even when the list is null, in which case the list view gets no
        // adapter.
        View view = inflater.inflate(R.layout.fragment_experience_points, null);
        List<Experience> experiences = achievementsData.getExperiences();

        if (experiences != null) {
            RecyclerView experiencePointList = (RecyclerView) view.findViewById(R.id.experiences_points_list);
            experiencePointList.setLayoutManager(new LinearLayoutManager(context));
            experiencePointList.setAdapter(new ExperiencePointsAccordionAdapter(experiences, context));
        }
        return view;
    }

    private View getAchievementsView() {
        View view = inflater.inflate(R.layout.fragment_achievements, null);
        List<Achievement> achievements = achievementsData.getAchievements();
        // A null list leaves the grid without an adapter.
        if (achievements != null) {
            try {
                RecyclerView grid = (RecyclerView) view.findViewById(R.id.badgesGridView);
                GridLayoutManager layoutManager = new GridLayoutManager(context, NUMBER_OF_COLUMNS);
                // Sorts the list returned by getAchievements in place. showAchievementsDialog
                // later indexes getAchievements() by grid position, so the dialog and the grid
                // both rely on that sorted order.
                Collections.sort(achievements, new AwardsComparator());

                AchievementsGridAdapter adapter = new AchievementsGridAdapter(achievements, new AchievementsGridAdapter.BadgeViewHolder.BadgeListener() {
                    @Override
                    public void onBadgeClick(int position) {
                        showAchievementsDialog(position);
                    }
                });
                grid.setLayoutManager(layoutManager);
                grid.setAdapter(adapter);

            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.general_server_down), Toast.LENGTH_LONG).show();
                Log.e(TAG, "getAchievementsView: ", e);
            }
        }
        return view;
    }

    /**
     * position is a grid position used directly as an index into getAchievements(), so it must be
     * within the bounds of that list.
     */
    final void showAchievementsDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(achievementsData.getAchievements().get(position).getName());
        builder.setMessage(achievementsData.getAchievements().get(position).getDescription())
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @NonNull
    private View getRanksView() {
        View view = inflater.inflate(R.layout.fragment_ranks, null);
        CRTextView rank = (CRTextView) view.findViewById(R.id.badges_rank);
        CRTextView points = (CRTextView) view.findViewById(R.id.badges_rank_points);
        CRTextView rankName = (CRTextView) view.findViewById(R.id.badges_rank_name);
        CRTextView firstProfit = (CRTextView) view.findViewById(R.id.first_profit_dsc);
        CRTextView secondProfit = (CRTextView) view.findViewById(R.id.second_profit_dsc);
        CRTextView thirdProfit = (CRTextView) view.findViewById(R.id.third_profit_dsc);
        CRTextView fourthProfit = (CRTextView) view.findViewById(R.id.fourth_profit_dsc);
        View top100Btn = view.findViewById(R.id.badges_top_btn);
        View rankLayout = view.findViewById(R.id.rankLayout);
        View rankPointsLayout = view.findViewById(R.id.rankPointsLayout);

        // Hides the benefit rows first in that one build; the listeners and texts below are still
        // set on the views.
        hideBenefitsLayout(view);

        top100Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRankings();
            }
        });

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankDialog();
            }
        });

        rankPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankPointsDialog();
            }
        });

        // A null ranking or null rank points leaves the layout's own text in place.
        if (user.getRanking() != null) {
            rank.setText(String.valueOf(user.getRanking()));
        }

        if (user.getRank_points() != null) {
            points.setText(String.valueOf(user.getRank_points()));
        }

        rankName.setText(user.getGrade() != null ? user.getGrade().getName() : "");
        try {
            // A null reservation flag is treated the same as false, which shows the "no" text.
            if (user.getReservation_allowed() != null && user.getReservation_allowed()) {
                fourthProfit.setText(context.getString(R.string.badges_profit4_yes));
            } else {
                fourthProfit.setText(context.getString(R.string.badges_profit4_no));
            }
        } catch (NullPointerException ex) {
            Log.e(TAG, "getContentView: ", ex);
            fourthProfit.setText("");
        }

        // Only the presence of the list is checked here; setProfitTextViews fills a row only for
        // the entries the list has.
        if (user.getModifiers() != null) {
            setProfitTextViews(firstProfit, secondProfit, thirdProfit);
        }
        return view;
    }

    /**
     * Applies only in the experience-points build, where it hides six sections of the ranks
     * layout.
     */
    private void hideBenefitsLayout(View view) {
        if (BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
            view.findViewById(R.id.separator).setVisibility(View.GONE);
            view.findViewById(R.id.your_benefits_label).setVisibility(View.GONE);
            view.findViewById(R.id.earn_more_layout).setVisibility(View.GONE);
            view.findViewById(R.id.notifications_layout).setVisibility(View.GONE);
            view.findViewById(R.id.available_jobs_layout).setVisibility(View.GONE);
            view.findViewById(R.id.promotion_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Uses modifiers 0, 1 and 2 in order. A list with fewer than three entries leaves the rows
     * past its end empty. Only the second value goes through formatTime.
     */
    private void setProfitTextViews(CRTextView firstProfit, CRTextView secondProfit, CRTextView thirdProfit) {
        // The count is read once. Values for missing indexes stay null but are never shown,
        // because each setText below is guarded by the same count test.
        int count = user.getModifiers().size();
        String firstModifier = count > 0 ? user.getModifiers().get(0).getValue() : null;
        // For example, a value of "5-15" becomes "15".
        String secondModifier = count > 1 ? formatTime(user.getModifiers().get(1).getValue()) : null;
        String thirdModifier = count > 2 ? user.getModifiers().get(2).getValue() : null;

        // All five label strings are loaded even when the list is empty.
        String earning = context.getString(R.string.earning);
        String more = context.getString(R.string.more);
        String receivingMessages = context.getString(R.string.receiving_messages);
        String earlier = context.getString(R.string.earlier);
        String seeJobsInRange = context.getString(R.string.see_jobs_in_range);

        // The HTML strings built by the format helpers go through Utils.fromHtml before being set
        // on the rows.
        if (count > 0) firstProfit.setText(Utils.fromHtml(formatProfitString(firstModifier, earning, more)));
        if (count > 1) secondProfit.setText(Utils.fromHtml(formatProfitString(secondModifier, receivingMessages, earlier)));
        if (count > 2) thirdProfit.setText(Utils.fromHtml(formatProfitKmString(thirdModifier, seeJobsInRange)));

    }

    @NonNull
    private String formatProfitKmString(String value, String label) {
        // For example, a label "L" and a value "25" give "L <u>25 km</u>".
        return label + " <u>" + value + " km</u>";
    }

    @NonNull
    private String formatProfitString(String modifier, String prefix, String suffix) {
        // For example, ("10", "P", "S") gives "P <u>10</u> S"; the underline markup wraps only the
        // value.
        return prefix + " <u>" + modifier + "</u> " + suffix;
    }

    private void goToRankings() {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    private void showRankPointsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.badges_rank_points_dialog_title);
        builder.setMessage(R.string.badges_rank_points_dialog_message)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * With a null grade, both the title and the message are empty strings.
     */
    private void showRankDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(user.getGrade() != null ? user.getGrade().getName() : "");
        builder.setMessage(user.getGrade() != null ? user.getGrade().getDescription() : "")
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Returns the text after the first "-", or the whole string when there is none. For example,
     * "10-30" gives "30", "-5" gives "5", "a-b-c" gives "b-c", and "30" stays "30". The position
     * found is logged at info level.
     */
    private String formatTime(String time) {
        int indexOfMinus = time.indexOf(MINUS);
        Log.i(TAG, "pozycja " + indexOfMinus);
        if (indexOfMinus != -1) {
            return time.substring(indexOfMinus + 1);
        }
        return time;
    }
}
