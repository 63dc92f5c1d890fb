/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served), under the name
 * the app's code calls it by: the listener a wheel tells the row it came to rest on.
 */
package m0;

public interface b {
    void a(int index);
}
