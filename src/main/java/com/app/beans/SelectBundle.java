package com.app.beans;

import com.app.beans.me.KeyValue;

import java.io.Serializable;
import java.util.List;

/**
 * What a bottom picker shows: its title, the choices, the key selected at the start and the
 * EventBus code under which the choice is posted. Built with Builder.
 */
public class SelectBundle implements Serializable {
    private String title;
    private int selectedKey;
    private List<KeyValue> items;
    private int eventBusCode;

    public String getTitle() {
        return title;
    }

    public int getSelectedKey() {
        return selectedKey;
    }

    public List<KeyValue> getItems() {
        return items;
    }

    public int getEventBusCode() {
        return eventBusCode;
    }

    public static class Builder {
        private final SelectBundle bundle = new SelectBundle();

        public Builder title(String title) {
            bundle.title = title;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder items(List items) {
            bundle.items = items;
            return this;
        }

        public Builder select(int key) {
            bundle.selectedKey = key;
            return this;
        }

        /**
         * A key kept as text (such as the author's sex); one that is not a number selects
         * nothing (-1).
         */
        public Builder select(String key) {
            try {
                return select(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                return select(-1);
            }
        }

        public Builder eventBusCode(int eventBusCode) {
            bundle.eventBusCode = eventBusCode;
            return this;
        }

        public SelectBundle build() {
            return bundle;
        }
    }
}
