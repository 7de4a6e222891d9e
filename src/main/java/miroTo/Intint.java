package miroTo;

/** A tile grid: columns and rows, tiles indexed row by row. */
public class Intint {
	int cols;
	int rows;

	public Intint(int cols,int rows){
		this.cols=cols;
		this.rows=rows;
	}
}
