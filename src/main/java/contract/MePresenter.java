package contract;

/**
 * The presenter that the v3 Me tab hands to its view (MePresenterImpl).
 */
public interface MePresenter {
}
