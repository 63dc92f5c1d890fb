/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served), under the name
 * the app's code calls it by: a wheel's rows from a list of texts.
 */
package D;

import com.contrarywind.adapter.WheelAdapter;
import java.util.List;

public class StringWheelAdapter implements WheelAdapter<String> {
    private final List<String> items;

    public StringWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int indexOf(String o) {
        return items.indexOf(o);
    }
}
