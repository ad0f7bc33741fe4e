package calendar;

/**
 * Holder for one stored event: id, date and event text.
 */
public class CalendarListData {
	public String Id;
	public String Date;
	public String Event;

	public CalendarListData(String _id, String date, String event){
		this.Id = _id;
		this.Date = date;
		this.Event = event;
	}

	public String getID(){
		return Id;
	}
	public String getDate(){
		return Date;
	}
	public String getEvent(){
		return Event;
	}
}
