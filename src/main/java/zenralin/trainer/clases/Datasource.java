package zenralin.trainer.clases;

import java.util.ArrayList;

/**
 * A singleton data source of {@link FotoVO} items.
 */
public class Datasource {

	private static Datasource datasource = null;
	/**
	 * Static and read by getSize(); it matches the list only through getInstance and
	 * setDataSource.
	 */
	private static int SIZE = 4;

	private ArrayList<FotoVO> data = null;

	/**
	 * Constructs the data source from the given list of {@link FotoVO} objects.
	 */
	private Datasource(ArrayList<FotoVO> Data) {
		this.data = Data;
	}

	/**
	 * Static factory that will return an instance of this class. This datasource is a
	 * singleton so only one instance of this class is created; the given data is only used on the first call.
	 * 
	 * @return the one and only instance of this datasource
	 */
	public static Datasource getInstance(ArrayList<FotoVO> Data) {
		if (datasource == null) {
			datasource = new Datasource(Data);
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
		// Clamped to the list length; e.g. offset 8, limit 4, 10 items gives 2 items. An offset
		// past the end makes subList throw.
		end = end > data.size() ? data.size() : end;

		// The slice is copied into a new list, so callers do not hold a view of the backing data.
		newList.addAll(data.subList(offset, end));

		return newList;
	}

}
