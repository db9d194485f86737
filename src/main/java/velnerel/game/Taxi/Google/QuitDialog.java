/*
 * Quit confirmation dialog that also shows one house ad picked at random from a remote list. The
 * constructor wires the buttons and starts ProcGetImageTask, which downloads the list and the
 * chosen image and then shows them on the UI thread. Any error falls back to a bundled image and
 * the default entry. The ad image only opens the store once the "Go now" text is visible, so a
 * click while loading does nothing.
 */
package velnerel.game.Taxi.Google;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Random;

public class QuitDialog extends Dialog implements android.view.View.OnClickListener 
{
	 ArmActivity activity;
	 
	 // 값1: 이미지 다운 URL, 값2: 패키지 이름
	 String[] strHouseAd;
	 /**
	  * Each entry has the form image URL, then @, then package name; split("@") gives the URL at
	  * index 0 and the package at index 1.
	  */
	 String strDefaultHouseAd = "http://houseads.example/HouseAdImages/QuitDialog/ToyDefender.png@velnerel.game.td_google";
	 Button btnYes;
	 Button btnNo;
	 Button btnMoreGames;
	 
	 ImageView imgAd;
	 Bitmap bm;
	 ProgressBar progressBar;
	 TextView  go2Game;
	public QuitDialog(Context context) {
		super(context);
		activity = (ArmActivity) context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quit_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		btnYes = (Button) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);
		btnNo = (Button) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);
		btnMoreGames = (Button) findViewById(R.id.btnMoreGames);
		btnMoreGames.setOnClickListener(this);
		
		imgAd = (ImageView) findViewById(R.id.quitAd);
		imgAd.setOnClickListener(this);
		go2Game = (TextView) findViewById(R.id.textGoGame);
		
		progressBar = (ProgressBar) findViewById(R.id.loadingPB);
		
		// The default entry is in place from the start, so strHouseAd[1] is usable before the
		// download finishes.
		strHouseAd = strDefaultHouseAd.split("@");
		new ProcGetImageTask().execute( (Void) null, (Void) null, (Void) null);
	}

	@Override
	public void onClick(View v) {
		
		if( v == btnYes ) {
			activity.finish();
		}
		else if( v == btnNo ) {
			cancel();
		}
		else if( v == btnMoreGames ) { // 마켓의 개발자 페이지로 이동
			try
			{
				Intent browseIntent;
				// The market: link is tried first; if no app handles it, the same developer page
				// opens as a web URL. Any failure is ignored, and the activity finishes either
				// way.
				browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=DEVELOPER_ID") );
				if( ArmActivity.isIntentAvailable(activity, browseIntent ) )
				{
					activity.startActivity(browseIntent);
				}
				else
				{
				    activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
				    
				}
				
			}
			catch(Exception e){ }
				
			activity.finish();			
		}
		else if(v == imgAd)
		{// 종료 화면에서 광고 이미지를 클릭했때를 처리
			// The text is made visible only after an image is set, either the downloaded one or
			// the fallback, so this check keeps clicks inert while loading.
			if(go2Game.getVisibility() == View.VISIBLE)
			{	// "Go now"글씨가 보일때만
				try
				{
					Intent browseIntent;
					browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strHouseAd[1].trim() ) );
					if( ArmActivity.isIntentAvailable(activity, browseIntent ) )
					{
						activity.startActivity(browseIntent);
					}
					else
					{
						activity.startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse("https://play.google.com/store/apps/details?id=" + strHouseAd[1].trim() ) ) );
					}
				} 
				catch( Exception e )
				{
					
				}
			}
		}
	}
	
	
	  private class ProcGetImageTask extends AsyncTask<Void, Void, Void>
		{	    
		  	@SuppressWarnings("deprecation")
			@Override
			protected Void doInBackground(Void... params) 
			{
				// Reads the whole list into a growing buffer, picks one line at random, downloads
				// that line's image and posts it to the views. Views are touched only through
				// runOnUiThread, because this runs on a background thread.
				int nAdCount = 0; // 리스트에서 받은 광고 이미지 파일 개수
				InputStream is = null;
				BufferedInputStream bis = null;
		    	try 
		    	{
		    		URL url = new URL("http://houseads.example/HouseAdImages/QuitDialog/AdList.txt"); // 광고 이미지 URL 리스트를 가지는 파일
		    		URLConnection con = url.openConnection();
		    		
		    		con.connect();
		    		con.getContentLength();
					is = new BufferedInputStream(url.openStream());
					byte[] data = new byte[1024];
					int nCount = 0;
					int nSize = 0;
					while( true )
					{
						// each read goes on after the bytes already in, and a full buffer doubles
						if( nSize == data.length ) data = Arrays.copyOf(data, nSize * 2);
						// Example: with 1500 bytes, the first read fills all 1024 bytes, the
						// buffer then grows to 2048, the next read adds 476, and the third returns
						// -1, so 1500 bytes are decoded.
						nCount = is.read(data, nSize, data.length - nSize);
						if( nCount == -1 )
						{		
							String strTmp = new String( data, 0,(nSize), "utf-8");
							is.close();
							
							// AdList.txt 에서 광고 이미지 정보 가져오기
							String strSel; // 선택된 광고 정보
							
							// Java's split drops trailing empty strings, so a final newline adds
							// no empty entry; the trim calls below strip any carriage return left
							// on a line.
							String strList[] = strTmp.split("\n"); // 라인별로 분리
							
							nAdCount = strList.length;
							
							Random rnd = new Random();
							rnd.setSeed(System.currentTimeMillis());
							// nextInt needs a count above zero; split always returns at least one
							// element, so nAdCount is at least 1.
							int nAd = rnd.nextInt(nAdCount); // random으로 광고 선택
							
							strSel = strList[nAd]; // 선정된 라인 정보 가져오기
							// 한 라인에 image URL과 "@" PackageName 정보가 함께 있음
							
							strHouseAd = strSel.split("@");				
							
							// QuitDialog에서 광고 이미지를 보여줄 준비를 하면서 다운로딩 작업.
							url = new URL( strHouseAd[0].trim() );
							con = url.openConnection();
							con.connect();					
				            bis = new BufferedInputStream(con.getInputStream());					
							
				            bm = BitmapFactory.decodeStream(bis);
				            bis.close();
							
							ArmActivity.mInstance.runOnUiThread( new Runnable()
								{
										@Override
										public void run() 
										{									
											// Image view에 downloaded image set!!
											imgAd.setImageBitmap(bm);
											go2Game.setVisibility(View.VISIBLE); // "Go now"를 표시
											progressBar.setVisibility(View.INVISIBLE); // Progressbar 감춤!!
										}
								});
			            
							return null;
						}
						
						nSize +=  nCount;
					}
												
		    	}
		    	// 에러 발생시 default로  하나 이미지 보여주고 하나의 패키지 명으로 처리
				catch (Exception e) 
				{
					e.printStackTrace();
					try { if( is != null ) is.close(); if( bis != null ) bis.close(); } catch( IOException x ) { }
					
					ArmActivity.mInstance.runOnUiThread( new Runnable()
					{
					  @Override
					  public void run()
					  {
						  	// strHouseAd is reset here because the background code may already
						  	// have replaced it with the chosen line before its image failed, which
						  	// would pair the bundled image with another package.
						  	strHouseAd = strDefaultHouseAd.split("@");
							bm = BitmapFactory.decodeResource( ArmActivity.mInstance.getResources(), R.drawable.quit_ad );
							imgAd.setImageBitmap(bm);							
							go2Game.setVisibility(View.VISIBLE); // "Go now"를 표시
							progressBar.setVisibility(View.INVISIBLE); // Progressbar를 감춤
					  }
					});					
				}
		    	
		    	return null;
			}	
		} 
}
