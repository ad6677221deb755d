package unnamed;

/**
 * A screen that hosts the options popup and its exit action.
 */
public interface OptionsHost {
}
