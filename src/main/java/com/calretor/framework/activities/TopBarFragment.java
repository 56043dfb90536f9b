/*
 * Top bar shared by several screens, showing the current points and coins, a title and a back
 * button. Host activities set it up after inflation through setTitle, setDisabledStatistics,
 * setBackClass and mainView, and SolvedActivity runs its colour flash animations. onResume reloads
 * points and coins from GameManagerService and calls its checkBonus. The back button either
 * finishes the host or opens a chosen screen, and tapping points or coins opens the statistics
 * screen unless that is disabled.
 */
package com.calretor.framework.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class TopBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Last values read in setPointsAndCoins.
     */
    int newPoints;
    int newCoins;

    GameManagerService gameManagerService;

    TextView pointsField;
    TextView coinsField;

    LinearLayout pointsLayout;
    LinearLayout coinsLayout;

    Button backButton;
    TextView centralInfoText;
    ImageView border;

    /**
     * When true, tapping points or coins does nothing; the statistics screen sets this on its own
     * bar.
     */
    Boolean disabledStatistics = false;

    /**
     * Null means back finishes the host activity; otherwise back starts this class instead.
     */
    Class backClass = null;

    /**
     * Default statistics screen, used only while the shared static field is unset.
     */
    protected void setActivity() {
        GameManagerService.statisticsActivityClass = StatisticsActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_bar, container, false);

        gameManagerService = GameManagerService.getInstance(getActivity().getApplicationContext());

        pointsField = (TextView) view.findViewById(R.id.pointsText);
        coinsField = (TextView) view.findViewById(R.id.coinsText);

        pointsLayout = (LinearLayout) view.findViewById(R.id.pointsLayout);
        pointsLayout.setOnClickListener(this);

        coinsLayout = (LinearLayout) view.findViewById(R.id.coinsLayout);
        coinsLayout.setOnClickListener(this);

        border = (ImageView) view.findViewById(R.id.border);
        centralInfoText = (TextView) view.findViewById(R.id.centralInfoText);

        backButton = (Button) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        return view;
    }

    /**
     * Needs onCreateView to have run, since it writes to the inflated title view.
     */
    public void setTitle (String title){
        centralInfoText.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();

        setPointsAndCoins();
        gameManagerService.checkBonus();
    }

    public void animateCoins(){
        // Flashes the coin count from its gold colour to white and back. ArgbEvaluator makes the
        // int animator blend colour channels instead of raw integers. With REVERSE and a repeat
        // count of 2, the cycle plays three times, 1500 ms in all.
        ObjectAnimator animCoinsField = ObjectAnimator.ofInt(coinsField, "textColor",
                Color.parseColor("#E4A92F"), Color.WHITE, Color.parseColor("#E4A92F"));

        animCoinsField.setDuration(500); //cas behu
        animCoinsField.setEvaluator(new ArgbEvaluator());
        animCoinsField.setRepeatMode(ValueAnimator.REVERSE);
        animCoinsField.setRepeatCount(2);
        animCoinsField.start();
    }

    /**
     * Same flash as animateCoins, in the points colour.
     */
    public void animatePoints(){
        ObjectAnimator animPointsField = ObjectAnimator.ofInt(pointsField, "textColor",
                Color.parseColor("#4CA1AE"), Color.WHITE, Color.parseColor("#4CA1AE"));

        animPointsField.setDuration(500); //cas behu
        animPointsField.setEvaluator(new ArgbEvaluator());
        animPointsField.setRepeatMode(ValueAnimator.REVERSE);
        animPointsField.setRepeatCount(2);
        animPointsField.start();
    }

    public void setPointsAndCoins(){
        newCoins = gameManagerService.getCoins();
        newPoints = gameManagerService.getPoints();

        pointsField.setText(String.valueOf(newPoints));
        coinsField.setText(String.valueOf(newCoins));
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.backButton){
            // Without a back target the host simply closes; with one, the target is started and
            // the host is not finished.
            if (backClass == null) {
                getActivity().finish();
            } else {
                Intent gameIntent = new Intent(getActivity(), getBackClass());
                startActivity(gameIntent);
            }
        } else if ((view.getId()==R.id.coinsLayout || view.getId()== R.id.pointsLayout) && !disabledStatistics) {
            if (GameManagerService.statisticsActivityClass == null){
                setActivity();
            }
            Intent gameIntent = new Intent(getActivity(), GameManagerService.statisticsActivityClass);
            startActivity(gameIntent);
        }
    }

    /**
     * Hides the title, back button and border, leaving only points and coins.
     */
    public void mainView(){
        centralInfoText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        border.setVisibility(View.GONE);
    }

    public Boolean getDisabledStatistics() {
        return disabledStatistics;
    }

    public void setDisabledStatistics(Boolean disabledStatistics) {
        this.disabledStatistics = disabledStatistics;
    }

    public Class getBackClass() {
        return backClass;
    }

    public void setBackClass(Class backClass) {
        this.backClass = backClass;
    }
}
