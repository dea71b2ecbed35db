/*
 * Shows the user agreement under a title bar whose left control is hidden and whose right control
 * opens LoginActivity and closes this screen when tapped. It extends plain Activity, so it uses
 * the icon size already stored in TucaoApplication instead of computing one.
 */
package alrerex.spit.com.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AgreementActivity extends Activity {
ViewGroup top ;
View left,right;
TextView center;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because a window feature must be requested before
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.agreement_layout);
		
		int size = TucaoApplication.iconSize;
		
		top = (ViewGroup) this.findViewById(R.id.top);
		RelativeLayout.LayoutParams appToplp = (RelativeLayout.LayoutParams) top.getLayoutParams();
		appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
		
		left= findViewById(R.id.left_1);
		left.setVisibility(View.GONE);
		right = findViewById(R.id.right_1);
		right.setVisibility(View.VISIBLE);
		center = (TextView) this.findViewById(R.id.center);
		// The right button is made a square of iconSize, and FIT_XY stretches the agreement image
		// to fill it once the background is cleared.
		right.getLayoutParams().height = size;
		right.getLayoutParams().width = size;
		((ImageView)right).setBackgroundDrawable(null);
		((ImageView)right).setScaleType(ImageView.ScaleType.FIT_XY);
		((ImageView)right).setImageResource(R.drawable.agreement_btn);
		right.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgreementActivity.this.getApplicationContext(), 
						LoginActivity.class);
				startActivity(intent);
				// Finishing removes the agreement screen, so pressing back from login does not
				// return to it.
				AgreementActivity.this.finish();
			}
		});
		center.setText("用户协议");
	}
}
