package com.mediatek.aovtestapp.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rules of the form "when the trigger view takes this value, set the target view to that
 * value". A Spinner target takes the value as a position, a CompoundButton as its checked state.
 */
public class ViewRestrictorMgr {

    private final List<Rule> mRules = new ArrayList<>();

    public void registerRestrictRules(int triggerViewId, String triggerValue, int targetViewId,
            String targetValue) {
        mRules.add(new Rule(triggerViewId, triggerValue, targetViewId, targetValue));
    }

    /**
     * Apply each rule of the trigger view whose value matches, to the targets found under root.
     */
    public void fireRestrictView(View root, int triggerViewId, String value) {
        for (Rule rule : mRules) {
            if (rule.triggerViewId != triggerViewId || !rule.triggerValue.equals(value)) {
                continue;
            }
            View target = root.findViewById(rule.targetViewId);
            if (target instanceof Spinner) {
                ((Spinner) target).setSelection(Integer.parseInt(rule.targetValue));
            } else if (target instanceof CompoundButton) {
                ((CompoundButton) target).setChecked(Boolean.parseBoolean(rule.targetValue));
            }
        }
    }

    private static class Rule {
        final int triggerViewId;
        final String triggerValue;
        final int targetViewId;
        final String targetValue;

        Rule(int triggerViewId, String triggerValue, int targetViewId, String targetValue) {
            this.triggerViewId = triggerViewId;
            this.triggerValue = triggerValue;
            this.targetViewId = targetViewId;
            this.targetValue = targetValue;
        }
    }
}
