/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served), under the name
 * the app's code calls it by: a wheel's rows from a list, each shown as its text.
 */
package D;

import com.contrarywind.adapter.WheelAdapter;
import java.util.List;

public class a_2<T> implements WheelAdapter<T> {
    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
