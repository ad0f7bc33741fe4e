/*
 * A mutable value holder with public fields and matching getters and setters. writeToParcel and
 * createFromParcel must handle the four strings in the same order: Id, Title, Activity, Time. If
 * that order differs, a row that crosses a Parcel, as in an Intent extra, comes back with its
 * fields swapped.
 */
package activitylist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder for one activity row: id, title, activity and time. Parcelable, so ActivityList can hand
 * the rows to DownCounter1.
 */
public class ActivityListData implements Parcelable {
	public String Id;
	public String Title;
	public String Activity;
	public String Time;

	public ActivityListData(){}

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
	public String getActivity(){
		return Activity;
	}
	public void setActivity(String activity){
		this.Activity = activity;
	}
	public String getTime(){
		return Time;
	}
	public void setTime(String time){
		this.Time = time;
	}

	@Override
	public int describeContents(){
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags){
		// Parcel.writeString accepts null, and readString gives null back, so unset fields survive
		// the trip.
		dest.writeString(Id);
		dest.writeString(Title);
		dest.writeString(Activity);
		dest.writeString(Time);
	}

	public static final Parcelable.Creator<ActivityListData> CREATOR = new Parcelable.Creator<ActivityListData>(){
		@Override
		public ActivityListData createFromParcel(Parcel source){
			ActivityListData data = new ActivityListData();
			data.Id = source.readString();
			data.Title = source.readString();
			data.Activity = source.readString();
			data.Time = source.readString();
			return data;
		}
		@Override
		public ActivityListData[] newArray(int size){
			return new ActivityListData[size];
		}
	};
}
