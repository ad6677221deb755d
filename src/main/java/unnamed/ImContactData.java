package unnamed;

/**
 * The IM flavour of ContactData; everything it adds lives in ContactData.
 */
public class ImContactData extends ContactData {
	public ImContactData(int id) {
		super(id);
	}
}
