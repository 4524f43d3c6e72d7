// Plain stand-in for WiEngine (com.wiyun.engine): pages side by side pageSpacing apart; a horizontal drag of 50+ turns the page.
package com.wiyun.engine.nodes;

import java.util.ArrayList;

public class PageControl extends Layer {
    public interface IPageControlCallback {
        void onPageClicked(int pageControl, int index);

        void onPageChanged(int pageControl, int index);

        void onPagePositionChanged(int pageControl, int index, float offset);
    }

    private final ArrayList<Node> pages = new ArrayList<>();
    private IPageControlCallback callback;
    private float spacing, downX, dx;
    private int current;
    private boolean dragging;

    public static PageControl make() {
        return new PageControl();
    }

    public void setCallback(IPageControlCallback callback) {
        this.callback = callback;
    }

    public void setPageSpacing(float spacing) {
        this.spacing = spacing;
        layout();
    }

    public void setInitialPage(int index) {
        current = index;
        layout();
    }

    public void addPage(Node page) {
        pages.add(page);
        addChild(page);
        layout();
    }

    public void setPageIndicator(DotPageIndicator indicator) {
        addChild(indicator, 1);
    }

    private void layout() {
        for (int i = 0; i < pages.size(); i++) pages.get(i).setPosition((i - current) * spacing + dx, 0);
    }

    void down(float x) {
        downX = x;
        dx = 0;
        dragging = false;
    }

    boolean move(float x) {
        dx = x - downX;
        if (Math.abs(dx) > 10) dragging = true;
        if (dragging) {
            layout();
            if (callback != null) callback.onPagePositionChanged(getPointer(), current, dx);
        }
        return dragging;
    }

    void up(boolean released) {
        int old = current;
        if (dragging && dx <= -50 && current < pages.size() - 1) current++;
        if (dragging && dx >= 50 && current > 0) current--;
        dx = 0;
        layout();
        if (callback == null) return;
        if (current != old) callback.onPageChanged(getPointer(), current);
        else if (released && !dragging) callback.onPageClicked(getPointer(), current);
    }
}
