/*
 * Plain holder for a list entry's id, title and bitmap. Each constructor sets only the fields it
 * takes, leaving the others null.
 */
package titlelist;

import android.graphics.Bitmap;

public class TitleListData {
	public String Id;
	public String Title;
	public Bitmap Img;
	
	public TitleListData(){}
	public TitleListData(String _id, String title, Bitmap img){
		this.Id = _id;
		this.Title = title;
		this.Img = img;
	}
	public TitleListData(String _id, String title){
		this.Id = _id;
		this.Title = title;
	}
	public TitleListData(String title){
		this.Title = title;
	}
	public TitleListData(Bitmap img){
		this.Img = img;
	}

	public String getID(){
		return Id;
	}
	public void setID(String _id){
		this.Id = _id;
	}
	public String getTitle(){
		return Title;
	}
	public void setTitle(String title){
		this.Title = title;
	}	
	public Bitmap getImage(){
		return Img;
	}
	public void setImage(Bitmap img){
		this.Img = img;
	}
}
