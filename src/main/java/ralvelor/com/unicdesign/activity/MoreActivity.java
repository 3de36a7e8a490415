/*
 * An activity that adds nothing to BaseActivity and inherits all of its behavior.
 */
package ralvelor.com.unicdesign.activity;

public class MoreActivity extends BaseActivity {
}
