package com.dalvolin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//BaseAdapter를 상속받은 MenuGridAdapter
public class MenuGridAdapter extends BaseAdapter{
    private Context mContext = null;
    private ArrayList<IconClass> icons = null;
    private int iconType = 0;
    private MyApplication myApp;

    //Constructor
    public MenuGridAdapter(Context mContext, ArrayList<IconClass> icons, int iconType){
        super();
        this.mContext = mContext;
        this.icons = icons;
        this.iconType = iconType;
        
        // 로그인정보 읽어옴
        myApp = (MyApplication)mContext.getApplicationContext();
        myApp.reloadLogin();
    }

    //Adapter에 저장된 아이콘 목록의 길이를 반환한다.
    @Override
    public int getCount(){
        return icons.size();
    }

    //Adapter에 저장된 아이콘 정보를 반환한다.
    @Override
    public Object getItem(int position){
        return icons.get(position);
    }

    public Object setItem(IconClass ic, int position){
        return icons.set(position, ic);
    }
    
    //Adapter에 저장된 아이콘의 id를 반환한다.
    @Override
    public long getItemId(int position){
        return icons.get(position).no;
    }

    //그릿데이터 처리
    //position - 현재 데이터에 해당하는 index값
    //convertView - 재사용할 뷰
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if(convertView == null){
            // If it's not recycled, instantiate and initialize.
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.main_leftmenu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);				// convertView에 ViewHolder 객체를 저장
        } else {
            // If it is recycled, just return it on
            holder = (ViewHolder) convertView.getTag();
        }
        
        IconClass ticon = icons.get(position); 
        holder.myMenusText.setText(ticon.name);
        if(iconType == 1) {
        	 holder.myMenus.setImageResource(R.drawable.menu_icon);
        } else {
        	
        	if(ticon.show == 1 && (myApp.isLogin() || ticon.login == 1)) {
        		holder.myMenus.setImageResource(R.drawable.add_menu_active);
        	} else {
        		holder.myMenus.setImageResource(R.drawable.add_menu);
        	}
        }

        return convertView;
    }


    // findViewById를 이용해 멤버변수를 초기화 해줍니다.
    class ViewHolder{
    	ImageView myMenus;
    	TextView  myMenusText;
        ViewHolder(View v){
        	myMenus = (ImageView)	v.findViewById( R.id.item_img );
        	myMenusText = (TextView)	v.findViewById( R.id.item_title );
        }
    }
}
