package zenralin.trainer.clases;

import java.util.ArrayList;

/**
 * A singleton data source of {@link FotoVO} items.
 */
public class DatasourceComunity {

	private static DatasourceComunity datasource = null;
	/**
	 * Static and read by getSize(); kept apart from Datasource, and in step with the list only
	 * through getInstance and setDataSource.
	 */
	private static int SIZE = 4;

	private ArrayList<FotoVO> data = null;

	/**
	 * Constructs the data source from the given list of {@link FotoVO} objects.
	 */
	private DatasourceComunity(ArrayList<FotoVO> Data) {
		this.data = Data;
	}

	/**
	 * Static factory that will return an instance of this class. This datasource is a
	 * singleton so only one instance of this class is created; the given data is only used on the first call.
	 * 
	 * @return the one and only instance of this datasource
	 */
	public static DatasourceComunity getInstance(ArrayList<FotoVO> Data) {
		if (datasource == null) {
			datasource = new DatasourceComunity(Data);
			SIZE = Data.size();
		}

		return datasource;
	}

	/**
	 * Replaces the source data by the one you give.
	 */
	public void setDataSource(ArrayList<FotoVO> Data) {
		this.data = Data;
		SIZE = Data.size();
	}

	public int getSize() {
		return SIZE;
	}

	/**
	 * Returns up to {@code limit} {@link FotoVO} objects starting at {@code offset}.
	 * 
	 * @return the next list of {@link FotoVO} objects
	 */
	public ArrayList<FotoVO> getData(int offset, int limit) {
		ArrayList<FotoVO> newList = new ArrayList<FotoVO>(limit);

		int end = offset + limit;
		// Clamped to the list length; e.g. offset 8, limit 4, 10 items returns 2. An offset past
		// the end makes subList throw.
		end = end > data.size() ? data.size() : end;

		// Copied into a new list so callers do not get a view of the backing data.
		newList.addAll(data.subList(offset, end));

		return newList;
	}

}
