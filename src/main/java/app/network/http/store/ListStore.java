package app.network.http.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A process-wide list of strings set up by NetworkParams (its config's store list). */
public final class ListStore {
    private static final ListStore instance = new ListStore();
    private final List<String> list = Collections.synchronizedList(new ArrayList<>());

    public static ListStore getInstance() {
        return instance;
    }

    public void init() {
        list.clear();
    }

    public void setList(List<String> values) {
        list.clear();
        list.addAll(values);
    }

    public List<String> getList() {
        return new ArrayList<>(list);
    }
}
